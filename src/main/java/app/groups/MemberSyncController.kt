package app.groups

import io.galrano.models.GroupMemberType
import io.galrano.models.Membership

/** A member row as the Java adapters use it (GroupMemberItem). */
interface MemberSyncController {
    val member: Membership
    /**
     * Writable, so the row's role can be changed in place.
     */
    var memberType: GroupMemberType
    val devices: MutableList<DeviceItem>
    fun isRemovable(): Boolean
    fun isActive(): Boolean
}
