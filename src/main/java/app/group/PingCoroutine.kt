/*
 * Sends one websocket ping after a 15-second delay and reports failures rather than throwing them.
 */
package app.group

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.java_websocket.exceptions.WebsocketNotConnectedException

import java.util.concurrent.CancellationException

class PingCoroutine(
    private val worker: SocketConnection
) : suspend (CoroutineScope) -> Any {

    override suspend fun invoke(scope: CoroutineScope): Any {
        try {
            // Wait 15 seconds before sending the ping
            delay(15000L)
            worker.connection.sendPing()
            return Unit
        } catch (e: WebsocketNotConnectedException) {
            return Unit
        } catch (e: CancellationException) {
            return Unit
        } catch (e: Exception) {
            return Log.w("glyph", "Error sending ping: " + e.stackTraceToString())
        }
    }
}
