/*
 * Returns, untyped, whatever the store's transaction for groupId yields when run with a
 * SessionInitContinuation.
 */
package app.group

class GroupFetch(
    private val service: GroupService,
    private val groupId: String,
) {
    suspend operator fun invoke(): Any? {
        val store: GroupStore = service.server as GroupStore
        return store.runInTransaction(groupId, SessionInitContinuation())
    }
}
