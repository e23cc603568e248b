package app.group

import kotlinx.coroutines.Deferred

/**
 * One job of a GroupDispatcher queue: its key orders the queue, block is the work and job the
 * lazy coroutine that runs it. Also named QueueItem and DispatchJob.
 */
class QueueEntry(val key: TimedValue, private val work: suspend () -> Any?) {
    /**
     * Stays null until set; block() runs the work directly, not through job.
     */
    var job: Deferred<*>? = null

    /**
     * The name is the key's text, so equal keys give equal names.
     */
    val name: String get() = key.toString()

    suspend fun block(): Any? = work()
}
