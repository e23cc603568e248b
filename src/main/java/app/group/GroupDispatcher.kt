package app.group

import app.glyph.api.GlyphApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import java.util.Comparator
import java.util.PriorityQueue

/**
    A GroupDispatcher holds a priority queue of tasks for one group.
    The queue is drained by a single coroutine started from enqueue() or startAsync().
*/
class GroupDispatcher(
    val groupId:    String,
    val comparator: Comparator<TimedValue>,
    val handler:    suspend (String, String, Exception) -> ListenerResult
) {
    var status  = ""
    var active  = true
    /**
     * The queue is ordered by CandidateComparator built with this dispatcher.
     */
    val queue   = PriorityQueue<QueueEntry>(CandidateComparator(this))

    var pending: Deferred<Any?>? = null
    var result:  Any? = null

    var ready = true

    var ack = false
    var ackedJob: String? = null

    fun enqueue(
        e:        TimedValue,
        scope:    CoroutineScope,
        callback: suspend () -> Any?): Deferred<Any?> {

        val entry = QueueEntry(e, callback)
        // Lazy start keeps each entry's job idle until the drain loop reaches it, enforcing
        // one-at-a-time order.
        entry.job = scope.async(start=CoroutineStart.LAZY) {
            ErrorCallbackCoroutine(entry, this@GroupDispatcher, this@GroupDispatcher).invoke()
        }
        queue.add(entry)
        // active is false while a drain runs, so entries added then are picked up by the running
        // loop.
        if (active) {  // no drain is running yet
            active = false
            pending = scope.async {
                RunStoreCoroutine(this@GroupDispatcher, scope).invoke()
            }
        }
        return entry.job as Deferred<Any?>
    }

    fun startAsync(scope: CoroutineScope): Deferred<Any?> {
        if (active)
            pending = scope.async {
                scope.drainQueue()
            }
        else
            GlyphApiClient.logger.warning("GroupDispatcher.startAsync() for $groupId have finished Deferred already!")
        // When a drain is already running this returns its pending Deferred.
        return pending!!
    }

    /**
        Runs the queued entries one at a time in priority order, awaiting each before the next.
        @return result The dispatcher's result
    */
    internal suspend fun CoroutineScope.drainQueue(): Any? {
        // Clearing active first stops enqueue and startAsync from launching a second drain.
        active = false
        result = null
        ready  = true
        while (!queue.isEmpty()) {
            val entry = queue.remove()
            // Entries without a job get one here so every entry is awaited the same way.
            if (entry.job==null) entry.job = async(start=CoroutineStart.LAZY) {
                ErrorCallbackCoroutine(entry, this@GroupDispatcher, this@GroupDispatcher).invoke()
            }
            entry.job?.start()
            (entry.job as Deferred<Any?>).await()
        }
        // Restoring active lets the next enqueue start a new drain.
        active  = true
        pending = null
        return result
    }
}
