/*
 * Forwards both strings to the API client's getGroup and returns its result.
 */
package app.group

class ForwardPairCoroutine(
    private val controller: GroupService,
    private val first: String,
    private val second: String
) {
    suspend fun invoke(): Any? = controller.apiClient.getGroup(first, second)
}
