/*
 * Forwards both strings to the API client's listMemberGroupships and returns its result.
 */
package app.group

class ForwardOtherPairCoroutine(
    private val controller: GroupService,
    private val first: String,
    private val second: String
) {
    suspend fun invoke(): Any? = controller.apiClient.listMemberGroupships(first, second)
}
