/*
 * Routes a push payload by its noteType. "NEW_MESSAGE" goes to the service's new-message handler
 * with the service scope, and any other value, including a missing key, goes to handleNote.
 * Exceptions from either are logged with their stack trace and not rethrown.
 */
package tasks

import android.util.Log
import io.galrano.app.PushService

class HandlePushNotification(
    private val data: Map<String, String>,
    private val service: PushService,
    private val accountID: String,
    private val threadID: String,
) {
    suspend operator fun invoke() {
        try {
            if (data["noteType"] == "NEW_MESSAGE") {
                service.handleNewMessage(accountID, data, service.scope)
            } else {
                service.handleNote(accountID, threadID)
            }
        } catch (e: Exception) {
            Log.e(PushService.TAG, "Error processing push notification: ${e.stackTraceToString()}")
        }
    }
}
