/*
 * Runs the service's processing for one group, passing the group through unchanged.
 */
package app.group

import kotlinx.coroutines.CoroutineScope

class ScheduleCoroutine(
    private val service: GroupService,
    private val group: GroupData
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        service.processGroup(group)
    }
}
