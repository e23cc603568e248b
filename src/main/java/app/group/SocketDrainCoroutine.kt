/*
 * Asks the connection's message handler to drain; that handler must be a SocketMessageHandler or
 * the cast throws.
 */
package app.group

import kotlinx.coroutines.CoroutineScope

class SocketDrainCoroutine(
    private val worker: SocketConnection
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        (worker.messageHandler as SocketMessageHandler).drain()
    }
}
