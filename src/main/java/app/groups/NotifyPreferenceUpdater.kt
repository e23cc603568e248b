/*
 * Applies the given notify options through setNotifyOn and logs and toasts a failure; the finally
 * block hides the progress indicator however the call ends.
 */
package app.groups

import android.util.Log
import android.widget.Toast
import io.galrano.app.ui.groups.GroupSettingsFragment
import io.galrano.models.MemberNotifyOptions

private class NotifyPreferenceUpdater(
    val repository: GroupSettingsViewModel,
    val options: MemberNotifyOptions,
    val fragment: GroupSettingsFragment,
) {
    suspend operator fun invoke() {
        // Any Exception, including cancellation, is caught and reported here rather than passed to
        // the caller.
        try {
            repository.setNotifyOn(options)
        } catch (e: Exception) {
            Log.e("GroupSettingsFragment", "Error updating notify preference: ${e.stackTraceToString()}")
            Toast.makeText(fragment.context, "Error updating notify preference: ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            fragment.binding.progressIndicator.hide()
        }
    }
}
