package tasks

import android.util.Log
import app.messaging.sync.GlyphMessageClient
import io.galrano.app.PushService

class SavePushToken(private val token: String) {
    suspend operator fun invoke() {
        try {
            // This uses the shared client instance, not an injected one. A failed registration is
            // only logged.
            GlyphMessageClient
                .instance()
                .savePushToken(token)
        } catch (e: Exception) {
            Log.i(PushService.TAG, "Error saving push token: ${e.stackTraceToString()}")
        }
    }
}
