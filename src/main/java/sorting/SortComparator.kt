package sorting

import app.groups.DeviceItem

/** Orders of list rows. */
object SortComparator {
    /** A member's device rows by display name (the device's name, else its id). */
    val ByName: Comparator<DeviceItem> = compareBy { it.device?.displayString ?: it.deviceId }
}
