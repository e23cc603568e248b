/*
 * Loads an account's groups and their read states concurrently, then indexes the read states by
 * group id.
 */
package app.messaging.sync

import app.db.model.GroupReadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import app.group.RatchetTree

internal suspend fun GlyphMessageClient.loadGroupStatesCoroutine(
        scope: CoroutineScope, accountId: String
    ): Pair<List<RatchetTree>, Map<String, GroupReadState>> {
        val groupsDeferred = scope.async { fetchAccountCoroutine(accountId) }  // parallel
        val statesDeferred = scope.async { readStateCoroutine(accountId) }
        // Both calls start before either await, so they overlap; with duplicate group ids,
        // associateBy keeps the last state.
        val groups = groupsDeferred.await(); val states = statesDeferred.await()
        return groups to states.associateBy { it.groupId }  // read states keyed by group
    }
