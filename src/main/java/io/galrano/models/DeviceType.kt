package io.galrano.models

/**
 * devtype is the wire string.
 */
enum class DeviceType(val devtype: String) {
    /**
     * Each wire string here equals the constant's own name.
     */
    unknown("unknown"),
    desktop("desktop"),
    mobile("mobile"),
    watch("watch"),
    tv("tv"),
    web("web")
}
