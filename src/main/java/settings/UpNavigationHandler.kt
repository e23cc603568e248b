package settings

/** Up-navigation fallbacks of the password, devices and local-groups screens: nothing to do. */
object UpNavigationHandler {
    /**
     * Each lambda only returns false and changes nothing.
     */
    val changePassword: () -> Boolean = { false }
    val devices: () -> Boolean = { false }
    val localGroups: () -> Boolean = { false }
}
