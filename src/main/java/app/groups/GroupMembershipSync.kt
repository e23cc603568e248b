/*
 * Reconciles the server's group memberships for one account with the locally stored groups and
 * read states, then rebuilds the view model's group and DM lists. The server fetch and the local
 * load run concurrently. Each membership then gets a MembershipState, built from stored data when
 * a local tree exists. Differences in name, archiving, type or submission type launch update tasks
 * as child coroutines. All of them are awaited before the view model's lists are replaced.
 */
package app.groups

import android.util.Log
import app.glyph.sync.GlyphClient
import app.group.RatchetTree
import io.galrano.models.GroupState
import io.galrano.models.GroupSubmissionType
import io.galrano.models.GroupType
import io.galrano.models.Membership
import java.time.Instant
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class GroupMembershipSync(
    private val viewModel: GroupsViewModel,
    private val membership: Membership
) {
    suspend operator fun invoke() = coroutineScope {
        // Set before any loading, so the view model already points at this membership while its
        // lists still hold the previous contents.
        viewModel.membership = membership
        val client = GlyphClient.shared()
        // Both loads start before either is awaited, so they overlap; a failure in either one
        // cancels the whole scope.
        val accountsDeferred = async { AccountFetchTask(client, membership).invoke() }
        val loadedDeferred = async { AccountMembershipLoader(client, membership).invoke() }
        val groups = accountsDeferred.await()
        val (storedGroups, groupStates) = loadedDeferred.await()
        val accounts = ArrayList<MembershipState>()
        val dmAccounts = ArrayList<MembershipState>()
        val jobs = ArrayList<Deferred<*>>()
        val states = LinkedHashMap<String, MembershipState>()
        val storedGroupMap = LinkedHashMap<String, RatchetTree>()
        // Indexes stored trees by group ID; if a group ID appears twice, the later tree wins.
        for (group in storedGroups) {
            storedGroupMap[group.groupId] = group
        }
        for (ms in groups) {
            // A missing server group state counts as active, so such memberships are still listed.
            val groupstate = ms.groupstate ?: GroupState.active
            val existingGroup = storedGroupMap[ms.groupID]
            val groupState = groupStates[ms.groupID]
            // Writes the default back onto the membership, so the submission-type comparison below
            // checks normal against the stored value when the server sent none.
            ms.submissiontype = ms.submissiontype ?: GroupSubmissionType.normal
            // A group with no stored tree gets a default state; its members are fetched only when
            // a read state already exists for it.
            val newState = if (existingGroup == null) {
                MembershipState(ms).also {
                    if (groupState != null) {
                        jobs.add(async { FetchGroupMembersJob(client, ms).invoke() })
                    }
                }
            } else {
                val state = if (groupState == null) {
                    // Without a read state the group shows no unread counts and a last-message
                    // time at the epoch, which sorts it after any group with a real time.
                    MembershipState(ms, true, existingGroup.outOfSync, false, false, false, Instant.EPOCH, existingGroup.hasPendingSecrets())
                } else {
                    MembershipState(
                        ms, true, existingGroup.outOfSync, groupState.unreadMessages, groupState.unreadMentions, false,
                        Instant.ofEpochMilli(groupState.lastMsgTime), existingGroup.hasPendingSecrets()
                    )
                }
                // Local copy differs from the server membership: schedule an update
                if (ms.groupname != existingGroup.groupname) {
                    Log.i(viewModel.tag, "Differing groupname, mem: ${ms.groupname} grp: ${existingGroup.groupname}")
                    jobs.add(async { SyncMembershipNameJob(client, ms).invoke() })
                }
                if (ms.archiving != existingGroup.archiving) {
                    Log.i(viewModel.tag, "Differing archiving, mem: ${ms.archiving} grp: ${existingGroup.archiving}")
                    jobs.add(async { ArchivingUpdateTask(client, ms).invoke() })
                }
                if (ms.grouptype != existingGroup.grouptype) {
                    Log.i(viewModel.tag, "Differing grouptype, mem: ${ms.grouptype.grouptype} grp: ${existingGroup.grouptype.grouptype}")
                    jobs.add(async { GroupTypeUpdateTask(client, ms).invoke() })
                }
                if (ms.submissiontype != null && ms.submissiontype != existingGroup.submissiontype) {
                    Log.i(viewModel.tag, "Differing submissiontype, mem: ${ms.submissiontype?.subtype} grp: ${existingGroup.submissiontype.subtype}")
                    jobs.add(async { SubmissionTypeUpdateTask(client, ms).invoke() })
                }
                state
            }
            states[ms.groupID] = newState
            // Only active or frozen groups are listed. DMs join the DM list only when stored
            // locally, while other groups are listed even when new.
            if (groupstate == GroupState.active || groupstate == GroupState.frozen) {
                if (ms.grouptype == GroupType.dm) {
                    if (existingGroup != null) {
                        dmAccounts.add(newState)
                    }
                    // A DM with an empty name triggers a refresh whether or not it is stored
                    // locally.
                    if (ms.groupname == "") {
                        jobs.add(async { GroupsRefreshTask(client, ms).invoke() })
                    }
                } else {
                    accounts.add(newState)
                }
            }
        }
        if (accounts.size > 1) {
            accounts.sortWith(compareByDescending { it.lastMsgTime })
        }
        // Both branches sort DMs newest-first. When jobs exist, the sort and the list replacement
        // wait until every job has finished, and the first failing job throws here.
        if (jobs.isEmpty()) {
            if (dmAccounts.size > 1) {
                dmAccounts.sortWith(compareByDescending { it.lastMsgTime })
            }
        } else {
            jobs.awaitAll()
            if (dmAccounts.size > 1) {
                dmAccounts.sortWith(compareByDescending { it.lastMsgTime })
            }
        }
        // Lists are cleared and refilled in place, so anyone holding these list objects sees the
        // new contents. statesByGroupId keeps every membership, including groups that were not
        // listed.
        viewModel.groups.clear()
        viewModel.groups.addAll(accounts)
        viewModel.dmGroups.clear()
        viewModel.dmGroups.addAll(dmAccounts)
        viewModel.statesByGroupId = states
    }
}
