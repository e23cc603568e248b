/*
 * Follows the same path as the description update, but for the group name. startGroupNameUpdate
 * receives the text and the fragment's lifecycleScope, and the indicator is hidden when the call
 * returns or fails for any reason other than cancellation.
 */
package app.groups

import android.text.Editable
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import io.galrano.app.ui.groups.GroupSettingsFragment
import java.util.concurrent.CancellationException

private class NameUpdater(
    val repository: GroupSettingsViewModel,
    val text: Editable,
    val fragment: GroupSettingsFragment,
) {
    suspend operator fun invoke() {
        try {
            repository.startGroupNameUpdate(text.toString(), fragment.lifecycleScope)
            fragment.binding.progressIndicator.hide()
        } catch (e: Exception) {
            // Cancellation returns silently, so the indicator stays shown and nothing is logged.
            if (e is CancellationException) return
            fragment.binding.progressIndicator.hide()
            Log.e("GroupSettingsFragment", "Error updating group name: ${e.stackTraceToString()}")
            Toast.makeText(fragment.context, "Error updating group name: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
