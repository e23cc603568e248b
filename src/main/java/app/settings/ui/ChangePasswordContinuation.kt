/*
 * Changes the account password through the messaging client's API and, on success, leaves the
 * screen by popping the back stack; a failure is logged and shown as a toast.
 */
package app.settings.ui

import android.util.Log
import android.widget.Button
import android.widget.Toast
import app.messaging.sync.GlyphMessageClient
import io.galrano.app.settings.ui.ChangePasswordFragment
import androidx.navigation.Navigation

internal suspend fun changePassword(
    oldPassword: String,
    newPassword: String,
    fragment: ChangePasswordFragment,
    button: Button
) {
    try {
        val client = GlyphMessageClient.client()
        client.api.changePassword(oldPassword, newPassword, client.api.client.tokenProvider?.invoke("/auth/pw/") ?: "")
        fragment.view?.let { Navigation.findNavController(it).popBackStack() }
    } catch (e: Exception) {
        Log.e(fragment.logTag, "Error changing password: ${e.stackTraceToString()}")
        Toast.makeText(fragment.context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        // Runs in finally, so the progress indicator hides and the button works again after either
        // success or failure.
        fragment.binding.progressIndicator.hide()
        button.isEnabled = true
    }
}
