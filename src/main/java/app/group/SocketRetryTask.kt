/*
 * Waits retryDelay milliseconds and then reconnects with the stored handler and connection.
 * Cancellation during either step ends it quietly, and other errors are logged.
 */
package app.group

import android.util.Log
import app.util.HostUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

suspend fun SocketService.retrySocket() {
    try {
        Log.i(TAG, "waiting $retryDelay to retry socket connection")
        delay(retryDelay)
    } catch (e: CancellationException) {
        return
    } catch (e: Exception) {
        Log.e(TAG, "Error retrying socket connection: ${HostUtils.describe(e)}")
        return
    }

    try {
        val listener = handler
        val client = connection
        // These checks run after the wait, so a stop() during the delay, or an unset handler or
        // connection, prevents the reconnect.
        if (retryEnabled && listener != null && client != null) {
            Log.i(TAG, "Retrying socket connection")
            connect(listener, client)
        }
    } catch (e: CancellationException) {
        return
    } catch (e: Exception) {
        Log.e(TAG, "Error retrying socket connection: ${HostUtils.describe(e)}")
    }
}
