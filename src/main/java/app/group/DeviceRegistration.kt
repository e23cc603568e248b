/*
 * Asks the client to reset one group for one account, in a single call.
 */
package app.group

class DeviceRegistration(
    private val service: GroupService,
    private val accountId: String,
    private val groupId: String,
) {
    suspend operator fun invoke() {
        service.client.requestGroupReset(accountId, groupId)
    }
}
