/*
 * Queues a scheme change on the dispatcher, stamped with value and the current time, and waits for
 * the queued job's result.
 */
package app.group

import io.galrano.models.ProtocolScheme
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

import java.time.Instant

class GroupTimestampCoroutine(
    private val handler: GroupDispatcher,
    private val value: Float,
    private val reload: Boolean,
    private val group: Ref.ObjectRef<RatchetTree>,
    private val service: GroupService,
    private val groupId: String,
    private val userId: String,
    private val scheme: ProtocolScheme
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // The time is taken when this wrapper runs, not when the queued job later starts.
        val instant = Instant.now()
        val deferred = handler.enqueue(
            TimedValue(value, null, instant), scope,
            GroupCreateCoroutine(reload, group, service, groupId, userId, scheme, scope)
        )
        return deferred.await()
    }
}
