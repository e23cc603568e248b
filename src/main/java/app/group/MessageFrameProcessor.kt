/*
 * Queues a message frame for dispatch, waits for it to finish and then acknowledges its counter to
 * the server; failures are logged, not rethrown.
 */
package app.group

import app.glyph.api.GlyphApiClient
import io.galrano.models.MessageFrame
import kotlinx.coroutines.CoroutineScope

private suspend fun processMessageFrame(
    scope: CoroutineScope,
    frame: GroupDispatcher,
    timeout: Double,
    message: MessageFrame,
    group: GroupService
) {
    try {
        val job = frame.enqueue(TimedValue(timeout.toFloat(), message.sent, message.created), scope) {
            group.repository.dispatchFrame(message)
        }
        // The acknowledgement comes after await, so a frame whose dispatch throws goes to the
        // catch block and is never acknowledged.
        job.await()
        val client = group.client
        client.ackMessage(
            message.accountID,
            message.groupID,
            group.currentDeviceId!!,
            message.msgCounter
        )
    } catch (ex: Exception) {
        GlyphApiClient.logger.severe("Error processing message: " + message.cmd.frametype + " " + message.msgCounter + " " + ex)
    }
}
