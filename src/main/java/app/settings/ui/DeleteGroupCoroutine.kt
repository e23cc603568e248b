package app.settings.ui

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import io.galrano.app.settings.ui.LocalGroupsFragment

/**
 * Removes the local group by entry id and then the matching item from the recycler view; a failure in
 * the first step leaves the list unchanged.
 */
suspend fun deleteGroup(fragment: LocalGroupsFragment, entryId: Int) {
    try {

        // Get the view model
        val viewModel = ViewModelProvider(fragment, ViewModelFactories.settingsFactory())[SettingsViewModel::class.java]

        // Remove the local group
        viewModel.removeLocalGroup(entryId)

        // Remove from recycler view
        fragment.adapter?.removeItem(entryId)

    } catch (e: Exception) {

        // Log and toast
        Log.i("LocalGroupsFragment", "Error deleting group: ${e.stackTraceToString()}")
        // Errors are caught here so the loading indicator is always hidden and the flag is always
        // reset afterwards.
        Toast.makeText(fragment.context, "Failed to delete group: ${e.message}", Toast.LENGTH_SHORT).show()
    }

    // Hide loading screen
    fragment.binding.progressIndicator.hide()

    // Reset flag
    fragment.flag = false

}
