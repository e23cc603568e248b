/*
 * Calls refreshSettings and hides the refresh notice only if that call succeeds; a failure is
 * logged and toasted instead.
 */
package app.groups

import android.util.Log
import android.view.View
import android.widget.Toast
import io.galrano.app.ui.groups.GroupSettingsFragment

class GroupSettingsSaveAction(
    val repository: GroupSettingsViewModel,
    val fragment: GroupSettingsFragment,
) {
    suspend operator fun invoke() {
        try {
            repository.refreshSettings()
            fragment.binding.refreshNotice.setVisibility(View.GONE)
        } catch (e: Exception) {
            Log.e("GroupSettingsFragment", "Error updating archiving: ${e.stackTraceToString()}")
            Toast.makeText(fragment.context, "Error updating archiving: ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            // The finally block hides the progress indicator on every exit, including
            // cancellation.
            fragment.binding.progressIndicator.hide()
        }
    }
}
