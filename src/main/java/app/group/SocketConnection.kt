/*
 * Wraps a Java-WebSocket client that sends the token as a bearer Authorization header. Opening
 * starts a drain task and a repeating ping loop on the service's scope, or GlobalScope when it has
 * none. Each binary message launches a coroutine that first joins the previous one, so messages
 * are processed in arrival order. A close cancels the ping loop and, if retries are on and this is
 * still the service's current socket, launches retrySocket.
 */
package app.group

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI
import java.nio.ByteBuffer

/**
 * The WebSocket to the server (Java-WebSocket), opened with the bearer token. On open it drains
 * the handler and pings every 15 s; each binary message is handed to the handler after the
 * previous one; a close asks the service to retry.
 */
class SocketConnection(
    private val service: SocketService,
    uri: URI,
    token: String,
    val messageHandler: SocketMessageHandler
) {
    var readJob: Job? = null
    var writeJob: Job? = null
    var pendingTask: Deferred<*>? = null
    private val scope: CoroutineScope get() = service.scope ?: GlobalScope

    val connection: WebSocketClient = object : WebSocketClient(uri, mapOf("Authorization" to "Bearer $token")) {
        override fun onOpen(handshake: ServerHandshake) {
            pendingTask = scope.async { SocketDrainCoroutine(this@SocketConnection)(this) }
            writeJob = scope.launch { while (isActive) PingCoroutine(this@SocketConnection)(this) }
        }

        override fun onMessage(message: String) {}

        override fun onMessage(bytes: ByteBuffer) {
            // Capturing the old job before readJob is replaced chains each message behind the one
            // before it.
            val previous = readJob
            readJob = scope.launch {
                previous?.join()
                SocketMessageCoroutine(this@SocketConnection, bytes, service)(this)
            }
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            writeJob?.cancel()
            // The identity check stops a socket that the service has already replaced from
            // starting another retry.
            if (service.retryEnabled && service.webSocket === this@SocketConnection)
                scope.launch { service.retrySocket() }
        }

        override fun onError(ex: Exception) {}
    }

    val isOpen: Boolean get() = connection.isOpen

    suspend fun connect() {
        withContext(Dispatchers.IO) { connection.connectBlocking() }
    }

    fun close() = connection.close()
}
