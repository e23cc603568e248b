/*
 * Builds memberships that differ only in member type and reads their permission levels for four
 * permission types through GroupPermissions' index operator.
 */
package io.galrano.models

import org.junit.Assert.assertEquals
import org.junit.Test

class GroupMembershipTest {
    private fun member(type: GroupMemberType) = GroupMembership(
        "acct", "user", "group", "name", GroupType.pri, GroupSubmissionType.normal, ProtocolScheme.mls10,
        GroupState.active, type, MemberNotifyOptions.all, false, DeviceMembership("dev", 0, 0)
    )

    /**
     * Reads info, members, messages and invites in that order, so the expected lists compare
     * position by position.
     */
    private fun levels(p: GroupPermissions) = listOf(PermissionType.info, PermissionType.members,
        PermissionType.messages, PermissionType.invites).map { p[it] }

    @Test
    fun permissionsFollowTheMemberType() {
        val rw = PermissionLevel.rw
        assertEquals(listOf(rw, rw, rw, rw), levels(member(GroupMemberType.owner).perms))
        assertEquals(listOf(rw, rw, rw, rw), levels(member(GroupMemberType.manager).perms))
        val user = member(GroupMemberType.user).perms
        assertEquals(listOf(PermissionLevel.read, PermissionLevel.read, rw, PermissionLevel.none), levels(user))

        // A type the group permissions don't hold is ignored.
        user[PermissionType.files] = PermissionLevel.arw
        // The comparison is against a freshly built user membership, so it also relies on
        // GroupPermissions comparing by value rather than by identity.
        assertEquals(member(GroupMemberType.user).perms, user)
    }
}
