/*
 * Runs drainQueue in the given scope with the dispatcher as receiver and returns its result.
 */
package app.group

import kotlinx.coroutines.CoroutineScope

class RunStoreCoroutine(
    private val dispatcher: GroupDispatcher,
    private val scope: CoroutineScope
) {
    suspend fun invoke(): Any? = with(dispatcher) { scope.drainQueue() }
}
