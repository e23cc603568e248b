package app.group

import kotlinx.coroutines.CoroutineScope
import socket.SocketMessageHandler

/**
 * Hands draining of queued messages to the worker's message handler.
 */
class SocketDrainCoroutine(
    private val worker: SocketWorker
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        (worker.messageHandler as SocketMessageHandler).drain()
    }
}
