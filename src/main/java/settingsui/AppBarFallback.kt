package settingsui

/** The settings screens' up-navigation fallbacks: nothing to do when the nav controller can't go up. */
object AppBarFallback {
    /**
     * Each lambda only returns false and changes nothing.
     */
    val settings: () -> Boolean = { false }
    val mfaDevices: () -> Boolean = { false }
    val newOtpAuth: () -> Boolean = { false }
}
