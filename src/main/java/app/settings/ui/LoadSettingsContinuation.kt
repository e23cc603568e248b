/*
 * Loads user data into the settings view model, then writes the device and local group counts into
 * the settings screen's labels; a failure in loading or binding is logged and shown as a toast.
 */
package app.settings.ui

import android.util.Log
import android.widget.Toast
import io.galrano.app.settings.ui.SettingsFragment
import androidx.lifecycle.lifecycleScope

internal suspend fun loadSettings(viewModel: SettingsViewModel, fragment: SettingsFragment) {
    try {
        val owner = fragment.lifecycleScope
        val context = fragment.requireContext()
        // Must finish before the counts are read, since both come from the view model's lists.
        viewModel.loadUserData(owner, context)
        val binding = fragment.binding
        // deviceCount
        val deviceSize = viewModel.devices.size

        // A count of zero leaves the label empty rather than showing 0.
        if (deviceSize > 0) {
            binding.deviceCount.text = "$deviceSize"
        } else {
            binding.deviceCount.setText("")
        }
        // local groups
        val localGroupCount = viewModel.localGroups.size
        // Zero local groups likewise shows an empty label instead of "0".
        if (localGroupCount > 0) {
            binding.passKeyCount.text = "$localGroupCount"
        } else {
            binding.passKeyCount.setText("")
        }
    } catch (e: Exception) {
        Log.e("glyph", "Error getting settings data: ${e.stackTraceToString()}")
        Toast.makeText(
            fragment.requireContext(),
            e.message ?: "Failed loading settings",
            Toast.LENGTH_LONG
        ).show()
    }
}
