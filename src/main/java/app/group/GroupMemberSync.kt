/*
 * Publishes the given ratchet tree through the service; the scope argument is not used.
 */
package app.group

import kotlinx.coroutines.CoroutineScope

class GroupMemberSync(
    private val service: GroupService,
    private val state: RatchetTree,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        service.publishGroup(state)
    }
}
