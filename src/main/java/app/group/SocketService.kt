/*
 * Holds the state of one websocket session. start records the scope, message handler and URL/token
 * provider so later retries can reuse them. connect asks the provider for a URL and token, builds
 * a SocketConnection, and keeps it in webSocket. stop disables retries, cancels the socket's read
 * and write jobs, and closes it.
 */
package app.group

import android.util.Log
import app.util.HostUtils
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class SocketService {
    val TAG = "SocketService"
    var scope: CoroutineScope? = null
    var connection: SocketMessageHandler? = null
    var handler: (suspend () -> Pair<String, String?>)? = null
    var connecting = false
    var retryEnabled = true
    var retryDelay = 1000L
    var job: Deferred<*>? = null
    var webSocket: SocketConnection? = null

    fun stop() {
        // Cleared first so a retry still waiting on its delay will not reconnect.
        retryEnabled = false
        connecting = false
        val socket = webSocket
        if (socket != null) {
            socket.readJob?.cancel()
            socket.writeJob?.cancel()
            socket.readJob = null
            socket.writeJob = null
            socket.close()
        }
        webSocket = null
    }

    suspend fun connect(
        connectionHandler: suspend () -> Pair<String, String?>,
        socketConnection: SocketMessageHandler
    ) {
        // first is the socket URL, second the token; no token means no connection
        val (url, token) = connectionHandler()
        // Without a token no socket is created, and webSocket keeps its previous value.
        if (token == null) return

        val socket = SocketConnection(this, URI(url), token, socketConnection)
        webSocket = socket
        socket.connect()
    }

    suspend fun start(
        connectionHandler: suspend () -> Pair<String, String?>,
        socketConnection: SocketMessageHandler,
        coroutineScope: CoroutineScope,
    ) {
        try {
            // An already open socket makes start a no-op, so the previously stored handler and
            // connection stay in use.
            if (webSocket?.isOpen == true) {
                return
            }

            retryEnabled = true
            scope = coroutineScope
            connection = socketConnection
            handler = connectionHandler

            connect(connectionHandler, socketConnection)
        } catch (e: Exception) {
            Log.e(TAG, "Error setting up socket: ${HostUtils.describe(e)}")
        }
    }
}
