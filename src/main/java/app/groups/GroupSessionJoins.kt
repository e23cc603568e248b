package app.groups

import app.glyph.client.ArchivingTransaction
import app.glyph.sync.GlyphClient
import app.group.GroupService
import app.group.GroupStore
import app.group.RatchetTree
import io.galrano.models.GlyphException
import io.galrano.models.Group
import io.galrano.models.GroupMembership
import io.galrano.models.MemberNotifyOptions

// GroupsViewModel's session calls, each a join onto an existing server call or store transaction.

/** Updates the user's membership of the group: the server keeps only its notify option. */
suspend fun GroupService.updateMembership(accountID: String, groupID: String, notifyOn: MemberNotifyOptions?, active: Boolean?, pending: Boolean?, archiving: Boolean?) {
    // A null option leaves the server's notify setting as it is.
    if (notifyOn != null) client.updateMemberNotify(accountID, groupID, notifyOn)
    // Archiving is stored locally only, in the group store's transaction.
    if (archiving != null) (server as GroupStore).runInTransaction(groupID, ArchivingTransaction(archiving))
}

/** The stored tree of the group (a group not stored yet is created: createGroup), and the user's membership of it from the server (refreshed or not, the tree is the stored one). */
suspend fun GroupService.fetchGroup(accountID: String, group: Group, refresh: Boolean): Pair<RatchetTree, GroupMembership?> {
    // A group not stored yet is created here, which also saves it on the server.
    val tree = loadTree(group._id) ?: return createGroup(accountID, group, true)
    return tree to client.listGroupMemberships(accountID)?.firstOrNull { it.groupID == group._id }
}

/** Archives the group: on the server as the group settings' archive switch does (refreshGroup), then in the local store. */
suspend fun GroupService.archiveGroup(accountID: String, groupID: String) {
    // The server update comes first; if it throws, the local archive flag stays unchanged.
    refreshGroup(accountID, groupID)
    (server as GroupStore).runInTransaction(groupID, ArchivingTransaction(true))
}

/** Leaving a direct message also removes the user from its member list on the server. */
suspend fun GlyphClient.leaveDirect(membership: GroupMembership) {
    authApi.deleteGroupMember(membership.accountID, membership.groupID, membership.userID)
}
