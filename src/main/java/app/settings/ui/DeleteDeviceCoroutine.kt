/*
 * Deletes a device through the settings view model, then removes it from the fragment's adapter,
 * logging and toasting any exception. Either way, it then hides the progress indicator and clears
 * the fragment's flag.
 */
package app.settings.ui

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import io.galrano.app.settings.ui.DevicesFragment

suspend fun deleteDevice(fragment: DevicesFragment, id: Int) {
    // If removeDevice throws, the adapter step is skipped, so the list keeps showing the device.
    try {
        // Get the view model
        val viewModel = ViewModelProvider(fragment, ViewModelFactories.settingsFactory())[SettingsViewModel::class.java]

        // Remove device
        viewModel.removeDevice(id)

        // Remove from adapter
        fragment.adapter?.removeItem(id)

    } catch (e: Exception) {

        // Log
        Log.e("DevicesFragment", "Error deleting device: ${e.stackTraceToString()}")
        Toast.makeText(fragment.context, "Error deleting device: ${e.message}", Toast.LENGTH_SHORT).show()
    }

    // Hide loading screen
    fragment.binding.progressIndicator.hide()

    // Reset flag
    fragment.flag = false

}
