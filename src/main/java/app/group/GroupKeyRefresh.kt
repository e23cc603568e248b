/*
 * Inserts the given ratchet tree into the server store; the scope argument is accepted but not
 * used.
 */
package app.group

import kotlinx.coroutines.CoroutineScope

class GroupKeyRefresh(
    private val service: GroupService,
    private val state: RatchetTree,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val store: GroupStore = service.server as GroupStore
        store.insertGroup(state)
    }
}
