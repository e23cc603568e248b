/*
 * Saves the given ratchet tree through the server store's saveGroup.
 */
package app.group

class KeyDistribution(
    private val service: GroupService,
    private val holder: RatchetTree,
) {
    suspend operator fun invoke() {
        val store: GroupStore = service.server as GroupStore
        store.saveGroup(holder)
    }
}
