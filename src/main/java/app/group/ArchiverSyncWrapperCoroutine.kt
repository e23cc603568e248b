/*
 * Submits an archiver sync to the handler as a job tagged with a TimedValue built from value, runs
 * it in the caller's scope, and suspends until the job's result is ready, then returns it.
 */
package app.group

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ArchiverSyncWrapperCoroutine(
    private val handler: GroupHandler,
    private val value: Float,
    private val reload: Boolean,
    private val group: Ref.ObjectRef<GroupData>,
    private val service: GroupService,
    private val groupId: String,
    private val userId: String
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val deferred = handler.submit(
            TimedValue(value), scope,
            ArchiverSyncCoroutine(service, groupId, userId, group, scope, reload)
        )
        return deferred.await()
    }
}
