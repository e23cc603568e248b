/*
 * Passes the description text and the fragment's lifecycleScope to startDescriptionUpdate. It
 * hides the progress indicator when the call returns or fails for any reason other than
 * cancellation.
 */
package app.groups

import android.text.Editable
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import io.galrano.app.ui.groups.GroupSettingsFragment
import java.util.concurrent.CancellationException

private class DescriptionUpdater(
    val repository: GroupSettingsViewModel,
    val text: Editable,
    val fragment: GroupSettingsFragment,
) {
    suspend operator fun invoke() {
        try {
            repository.startDescriptionUpdate(text.toString(), fragment.lifecycleScope)
            fragment.binding.progressIndicator.hide()
        } catch (e: Exception) {
            // On cancellation it returns at once, so the indicator stays shown and nothing is
            // logged or toasted.
            if (e is CancellationException) return
            fragment.binding.progressIndicator.hide()
            Log.e("GroupSettingsFragment", "Error updating group desc: ${e.stackTraceToString()}")
            Toast.makeText(fragment.context, "Error updating group desc: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
