/*
 * Handles one incoming socket buffer in order. It first waits for the connection's pending task,
 * then clears that task, and only then passes the buffer to the message handler.
 */
package app.group

import android.util.Log
import kotlinx.coroutines.CoroutineScope

import java.nio.ByteBuffer
import java.util.concurrent.CancellationException

class SocketMessageCoroutine(
    private val worker: SocketConnection,
    private val buffer: ByteBuffer,
    private val service: SocketService
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Wait for the previous message to finish before handling this one
            worker.pendingTask?.await()
            // After this point a later message has nothing to wait on unless another task has been
            // stored in the meantime.
            worker.pendingTask = null
            (worker.messageHandler as SocketMessageHandler).handleMessage(buffer)
        } catch (e: CancellationException) {
            // Cancellation is not reported
        } catch (e: Exception) {
            // Other failures are logged and swallowed, so the exception never reaches the caller.
            Log.e("SocketService", "Error processing socket message: " + e.stackTraceToString())
        }
    }
}
