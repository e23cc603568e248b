/*
 * Sends the archived flag through setArchiving inside a coroutine, and logs and toasts any
 * failure.
 */
package app.groups

import android.util.Log
import android.widget.Toast
import io.galrano.app.ui.groups.GroupSettingsFragment

private class ArchivingUpdater(
    val repository: GroupSettingsViewModel,
    val archived: Boolean,
    val fragment: GroupSettingsFragment,
) {
    suspend operator fun invoke() {
        try {
            repository.setArchiving(archived)
        } catch (e: Exception) {
            Log.e("GroupSettingsFragment", "Error updating archiving: ${e.stackTraceToString()}")
            Toast.makeText(fragment.context, "Error updating archiving: ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            // This runs on success, failure or cancellation, so the progress indicator is hidden
            // whenever the call ends.
            fragment.binding.progressIndicator.hide()
        }
    }
}
