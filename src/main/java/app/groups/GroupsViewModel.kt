/*
 * Keeps the lists of group and direct-message membership holders for the current membership and
 * keeps them in step with session events and user actions. updateGroupState and removeGroup pick
 * the list by the tree's group type and find the holder by group ID. loadGroup fetches a group
 * through the shared GlyphClient session and adds new holders to the non-DM list in sorted order.
 * The leave, archive and reset actions call the client first and only then change the holder's
 * local flags. The companion checks permission bits and stores message drafts in the client's
 * database.
 */
package app.groups

import android.util.Log
import androidx.lifecycle.ViewModel
import app.glyph.sync.GlyphClient
import app.db.model.DraftRecord
import app.db.model.GroupReadState
import app.group.RatchetTree
import app.messaging2.MessageStore
import io.galrano.models.GlyphException
import io.galrano.models.Group
import io.galrano.models.GroupMembership
import io.galrano.models.GroupType
import io.galrano.models.Membership
import io.galrano.models.PermissionLevel
import io.galrano.models.PermissionType
import java.time.Instant

class GroupsViewModel : ViewModel() {
    val tag = "GroupsViewModel"
    /**
     * When this is null, loadGroup returns all nulls and updateGroupState returns -2 instead of
     * starting a re-fetch.
     */
    var membership: Membership? = null
    val groups: ArrayList<MembershipHolder> = ArrayList()
    val dmGroups: ArrayList<MembershipHolder> = ArrayList()
    /**
     * This is keyed by group ID and read only through getGroupState.
     */
    internal var statesByGroupId: MutableMap<String, MembershipHolder> = LinkedHashMap()

    /**
     * Applies the given group state to the matching holder and returns its index,
     * -1 when the group is not listed yet (a re-fetch is started) or -2 without a membership.
     */
    suspend fun updateGroupState(readState: GroupReadState, member: RatchetTree) : Int {
        // A DM tree is matched only against dmGroups and any other type only against groups, so a
        // holder in the wrong list is reported as missing.
        val isDM = member.grouptype == GroupType.dm
        val arrayList = if (isDM) {
            dmGroups
        } else {
            groups
        }
        val i = arrayList.indexOfFirst{ readState.groupID == it.membership.groupID }
        Log.i(tag, "GroupsViewModel.didUpdateGroupState index: $i")
        if (i >= 0) {
            val holder = arrayList[i]
            val groupMembership = holder.membership
            // A state update marks the holder valid again, which reverses the isValid = false set
            // by removeGroup.
            holder.isValid = true
            if (holder.isActive != member.active) {
                holder.isActive = member.active
            }
            // An empty name from the tree never overwrites a stored name.
            if (groupMembership.groupname != member.groupname && member.groupname != "") {
                groupMembership.groupname = member.groupname
            }
            if (groupMembership.archiving != member.archiving) {
                groupMembership.archiving = member.archiving
            }
            if (holder.hasUnread != readState.hasUnread) {
                holder.hasUnread = readState.hasUnread
            }
            if (holder.hasMention != readState.hasMention) {
                holder.hasMention = readState.hasMention
            }
            // The summary is rebuilt on every matched update, even when no flag changed.
            holder.summary = member.summary()
            return i
        } else {
            if (membership == null) {
                return -2
            }
            Log.i(tag, "GroupsViewModel.didUpdateGroupState re-fetching group state")
            // The sync finishes before -1 is returned, so the returned value means the lists were
            // refreshed rather than updated in place.
            refreshMembership(membership!!)
            return -1
        }
    }
    suspend fun resetGroupFlags(holder: MembershipHolder) {
        val groupMembership = holder.membership
        val client = GlyphClient.shared()
        // The server update runs before the local flags are cleared, so if it throws, the holder
        // keeps its flags.
        client.session.updateMembership(groupMembership.accountID, groupMembership.groupID, null, false, null, null)
        holder.isActive = false
        holder.isPending = false
    }
    suspend fun loadGroup(accountID: String, group: Group, refresh: Boolean) : Triple<RatchetTree?, GroupMembership?, MembershipHolder?>  {
        // Without a membership, nothing is fetched and all three results are null.
        membership ?: return Triple(null, null, null)
        val client = GlyphClient.shared()
        val userID = client.userId
        if (userID != null) {
            val result = client.session.fetchGroup(accountID, group, refresh)
            val member: RatchetTree = result.first
            val groupMembership: GroupMembership? = result.second
            if (groupMembership != null) {
                // Only the non-DM list is searched and extended here. A holder that is already
                // there is returned unchanged, and a new one is appended.
                var holder = groups.firstOrNull {it.membership.groupID == groupMembership.groupID}
                if (holder == null) {
                    holder = MembershipHolder(groupMembership, true, member.active, true)
                    groups.add(holder)
                    // The list is re-sorted only when it holds at least two holders; a single
                    // entry needs no ordering.
                    if (groups.size > 1) {
                        groups.sortWith(GroupComparator())
                    }
                }
                return Triple(member, groupMembership, holder)
            } else {
                // A fetch without a group membership still returns the tree, but no holder is
                // created.
                return Triple(member, null, null)
            }
        } else {
            throw GlyphException("No userID set")
        }
    }

    /**
     * Clears the flags of the removed group's holder and returns its index, or -1 if not listed.
     */
    fun removeGroup(rtree: RatchetTree): Int {
        val isDM = rtree.grouptype == GroupType.dm
        val arrayList = if (isDM) {
            dmGroups
        } else {
            groups
        }
        val i = arrayList.indexOfFirst{rtree.groupID == it.membership.groupID}
        if (isDM) {
            Log.i(tag, "GroupsViewModel.didRemoveGroup dm index: $i")
        } else {
            Log.i(tag, "GroupsViewModel.didRemoveGroup group index: $i")
        }
        return if (i >= 0) {
            val holder = arrayList[i]
            // The holder stays in its list with all flags cleared, so indexes of the other holders
            // do not shift.
            holder.isValid = false
            holder.isActive = false
            holder.hasMention = false
            holder.hasUnread = false
            holder.isPending = false
            i
        } else {
            -1
        }
    }

    suspend fun refreshMembership(membership: Membership) {
        val sync = GroupMembershipSync(this, membership)
        sync()
    }
    /**
     * The group is left first. Only after that, and only for DM groups, is leaveDirect called as
     * well. The holder stays valid but inactive.
     */
    suspend fun leaveGroup(holder: MembershipHolder) {
        val groupMembership = holder.membership
        val client = GlyphClient.shared()
        client.leaveGroup(groupMembership.accountID, groupMembership.groupID, groupMembership)
        holder.isValid = true
        holder.isActive = false
        holder.isPending = false
        if (groupMembership.grouptype == GroupType.dm) {
            client.leaveDirect(groupMembership)
        }
    }
    suspend fun archiveGroup(holder: MembershipHolder) {
        val client = GlyphClient.shared()
        val accountID = holder.membership.accountID
        val groupID = holder.membership.groupID
        client.session.archiveGroup(accountID, groupID)
        holder.isActive = false
        // Archiving also sets the local archiving flag, which later state updates overwrite from
        // the tree.
        holder.membership.archiving = true
    }
    fun getGroupState(groupID: String): MembershipHolder? {
        return statesByGroupId.get(groupID)
    }

    companion object {

        /**
         * Account-level admins with group permissions pass at once. Otherwise every bit of the
         * requested level must be set in the holder's stored level for that type. For example,
         * stored 0b011 with requested 0b001 passes, while requested 0b100 fails. A missing perms
         * map or type entry fails.
         */
        fun hasPermission(
            viewModel: GroupsViewModel,
            holder: MembershipHolder,
            level: PermissionLevel,
            type: PermissionType
        ): Boolean {
            val groups = PermissionType.groups
            val isGroupAdmin = GlyphClient
                .hasPermission(viewModel.membership, PermissionLevel.admin, groups)
            return if (isGroupAdmin) {
                // account-level group admins always have the permission
                true
            } else {
                val perms = holder.membership?.perms ?: return false
                val menuIndicates = perms.get(type) ?: return false
                (menuIndicates.level and level.level) == level.level
            }
        }

        suspend fun saveDraft(accountId: String, groupId: String, content: String) {
            // The shared client must be a GlyphMessageClient, or the cast throws. A closed
            // database throws a GlyphException before anything is written.
            val db = (GlyphClient.shared() as app.messaging.sync.GlyphMessageClient).store2.database ?: throw GlyphException("DB is closed")
            val dao = db.draftDao()
            // Each draft is stamped with the current epoch milliseconds when it is saved.
            val record = DraftRecord(groupId, accountId, Instant.now().toEpochMilli(), content)
            dao.insertDraft(record)
        }
    }
}
