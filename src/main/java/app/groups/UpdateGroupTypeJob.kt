/*
 * Sets the group type on the settings view model. A failure is logged and shown as a short toast.
 * The progress indicator is hidden whether or not the call failed.
 */
package app.groups

import android.util.Log
import android.widget.Toast
import io.galrano.app.ui.groups.GroupSettingsFragment
import io.galrano.models.GroupType

suspend fun updateGroupType(
    viewModel: GroupSettingsViewModel,
    type: GroupType,
    fragment: GroupSettingsFragment,
) {
    val tag = "GroupSettingsFragment"
    try {
        viewModel.setGroupType(type)
    } catch (e: Exception) {
        Log.e(tag, "Error updating group type: ${e.stackTraceToString()}")
        Toast.makeText(fragment.context, "Error updating group type: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        fragment.binding.progressIndicator.hide()
    }
}
