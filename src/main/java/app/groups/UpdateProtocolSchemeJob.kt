/*
 * Sets the protocol scheme on the settings view model. Exceptions are logged and shown as a short
 * toast. The finally block hides the progress indicator after success and failure alike.
 */
package app.groups

import android.util.Log
import android.widget.Toast
import io.galrano.app.ui.groups.GroupSettingsFragment
import io.galrano.models.ProtocolScheme

suspend fun updateProtocolScheme(
    viewModel: GroupSettingsViewModel,
    scheme: ProtocolScheme,
    fragment: GroupSettingsFragment,
) {
    val tag = "GroupSettingsFragment"
    try {
        viewModel.setProtocolScheme(scheme)
    } catch (e: Exception) {
        Log.e(tag, "Error updating protocol scheme: ${e.stackTraceToString()}")
        Toast.makeText(fragment.context, "Error updating protocol scheme: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        fragment.binding.progressIndicator.hide()
    }
}
