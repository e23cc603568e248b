/*
 * Loads a group for an account. Fetching the stored tree and requesting a group reset start
 * concurrently. Both are awaited, the fetch first, and then the group is recreated. If a tree was
 * found, each handler receives it.
 */
package app.group

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class GroupLoader(
    private val service: GroupService,
    private val accountId: String,
    private val groupId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val asyncFetch = scope.async { GroupFetch(service, groupId).invoke() }
        val asyncRegister = scope.async { DeviceRegistration(service, accountId, groupId).invoke() }
        val tree = asyncFetch.await() as RatchetTree?
        asyncRegister.await()
        // Runs whether or not a tree was found, so a missing tree still recreates the group. Only
        // the handler loop depends on the tree.
        service.recreateGroup(accountId, groupId, mutableListOf(), true, null, null)
        if (tree == null) return
        for (h in service.handlers) h.handleReadReceipt(tree)
    }

    /** GroupSettingsViewModel.refreshSettings' form: the loader run in a scope of its own. */
    suspend fun load() = coroutineScope { invoke(this) }
}
