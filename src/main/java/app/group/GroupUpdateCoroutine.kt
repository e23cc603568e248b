/*
 * Stores a settings update for this user and group in which only the last payload field is set, to
 * true, and returns what the persistence call returns.
 */
package app.group

import io.galrano.models.GroupSettingsPayload
import kotlinx.coroutines.CoroutineScope

class GroupUpdateCoroutine(
    private val service: GroupService,
    private val userId: String,
    private val groupId: String
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return service.persistence.updateGroupSettings(
            userId, groupId,
            GroupSettingsPayload(null, null, null, null, null, true)
        )
    }
}
