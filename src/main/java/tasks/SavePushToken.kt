package tasks

import android.util.Log
import app.messaging2.MessageStore
import io.galrano.app.PushService

class SavePushToken(private val token: String) {
    suspend operator fun invoke() {
        try {
            // This uses the shared store instance, not an injected one. A failed registration is
            // only logged.
            MessageStore
                .getInstance()
                .registerPushToken(token)
        } catch (e: Exception) {
            Log.i(PushService.TAG, "Error saving push token: ${e.stackTraceToString()}")
        }
    }
}
