package app.groups

import app.glyph.sync.GlyphClient

/** The conversation screens' calls on GroupsViewModel, as they make them. */
fun GroupsViewModel.hasPermission(holder: MembershipHolder, level: io.galrano.models.PermissionLevel, type: io.galrano.models.PermissionType): Boolean =
    GroupsViewModel.hasPermission(this, holder, level, type)

/** Rejoins a group this device fell out of (the overlay's rejoin): this device joins it again from the server. */
suspend fun GroupsViewModel.joinGroup(holder: MembershipHolder) {
    val membership = holder.membership
    GlyphClient.shared().joinGroup(membership.accountID, membership.groupID, membership)
    // Cleared only after the join returns, so a failed join leaves the holder archived.
    holder.archived = false
}
