/*
 * Holds one user's membership in one group: who the user is, the group's details, the member's
 * role and notification choice, their per-group permissions and the devices enrolled in it. The
 * primary constructor takes every field as given. The secondary constructor fills in an empty
 * `_id`, the current time as `created`, a single device, and a null huddle flag. It then writes
 * permissions according to the member type. Equality and hashing rest on `_id` alone.
 */
package io.galrano.models

import java.time.Instant

data class GroupMembership (
    var _id : String,
    var accountID : String,
    override var groupID : String,
    override var userID: String,
    override var groupname: String,
    override var grouptype: GroupType,
    override var submissiontype: GroupSubmissionType?,
    override var protocolScheme: ProtocolScheme?,
    override var groupstate: GroupState?,
    var groupMemberType : GroupMemberType,
    var notifyOn : MemberNotifyOptions?,
    override var archiving: Boolean,
    var perms: GroupPermissions,
    var devices: Array<DeviceMembership>,
    var created: Instant?,
    var ongoingHuddle: Boolean?) : GroupInfo, UserID {

    /**
     * Creates a membership with a single device and permissions derived from the member type.
     */
    constructor(accountID: String,
                userID: String,
                groupID: String,
                groupname: String,
                grouptype: GroupType,
                submissiontype: GroupSubmissionType,
                protocolScheme: ProtocolScheme?,
                groupstate : GroupState?,
                memberType : GroupMemberType,
                notifyOn : MemberNotifyOptions,
                archiving: Boolean,
                deviceMember: DeviceMembership) : this("", accountID, groupID,
        userID, groupname, grouptype, submissiontype, protocolScheme, groupstate, memberType, notifyOn, archiving,
        GroupPermissions(), arrayOf(deviceMember), Instant.now(), null) {

        // Owners and managers get the same grants: read-write on info, members, messages and
        // invites.
        when (memberType){
            GroupMemberType.owner -> {
                perms.info = PermissionLevel.rw
                perms.members = PermissionLevel.rw
                perms.messages = PermissionLevel.rw
                perms.invites = PermissionLevel.rw
            }
            GroupMemberType.manager -> {
                perms.info = PermissionLevel.rw
                perms.members = PermissionLevel.rw
                perms.messages = PermissionLevel.rw
                perms.invites = PermissionLevel.rw
            }
            else -> {
                perms.info = PermissionLevel.read
                perms.members = PermissionLevel.read
                perms.messages = PermissionLevel.rw
            }
        }
    }

    /**
     * Only `_id` is compared, so two memberships with different users or groups are equal if their
     * ids match. Two built by the secondary constructor are equal until `_id` is assigned, since
     * both start with an empty id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes keeps equality symmetric; a subclass instance never equals a
        // base instance.
        if (javaClass != other?.javaClass) return false
        other as GroupMembership
        if (_id != other._id) return false
        return true
    }
    override fun hashCode(): Int { return _id.hashCode() }
}
