/*
 * Runs one queued job and updates the dispatcher's shared ack state from its outcome. On success,
 * ackedJob and ack are set unless the dispatcher was still unacked and the job returned something
 * other than ShouldContinue. A thrown exception is logged and passed, with the group ID and job
 * name, to errorDispatcher's handler, whose result decides what happens next.
 */
package app.group

import app.glyph.api.GlyphApiClient
import io.galrano.models.GlyphErrorCode
import io.galrano.models.GlyphException

class ErrorCallbackCoroutine(
    private val job: QueueEntry,
    private val dispatcher: GroupDispatcher,
    private val errorDispatcher: GroupDispatcher
) {
    suspend fun invoke() {
        val error = try {
            val result = job.block()
            if (!dispatcher.ack && result != ListenerResult.ShouldContinue) {
                return
            }
            dispatcher.ackedJob = job.name
            dispatcher.ack = true
            return
        } catch (e: Exception) {
            e
        }
        GlyphApiClient.logger.severe("Error with job: " + job.name + " " + error.stackTraceToString())
        val listenerResult = try {
            val result = errorDispatcher.handler(dispatcher.groupId, job.name, error)
            if (error is GlyphException && error.code == GlyphErrorCode.continueAck && dispatcher.ack) {
                dispatcher.ackedJob = job.name
            }
            result
        } catch (e: Exception) {
            // An exception from the error handler is logged and swallowed, so the job's own error
            // is never rethrown on this path.
            GlyphApiClient.logger.severe("Error from error callback!!! $e")
            return
        }
        // The first result rethrows the job's error, the third one clears the ack state
        when (listenerResult.ordinal) {
            0 -> throw error
            2 -> dispatcher.ack = false
        }
    }
}
