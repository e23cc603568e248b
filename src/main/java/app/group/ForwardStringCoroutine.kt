/*
 * Returns the service's getRatchetTree result for the held group ID.
 */
package app.group

class ForwardStringCoroutine(
    private val controller: GroupService,
    private val groupID: String
) {
    suspend fun invoke(): Any? = controller.getRatchetTree(groupID)
}
