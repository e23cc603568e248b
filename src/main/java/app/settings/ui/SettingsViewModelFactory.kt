package app.settings.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies a SettingsViewModel to ViewModelProvider, building at most one per factory.
 */
class SettingsViewModelFactory : ViewModelProvider.Factory {

    private var viewModel: SettingsViewModel? = null

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
            // Later requests to this factory return the same object.
            if (viewModel == null) {
                viewModel = SettingsViewModel()
            }
            return viewModel as T
        }
        // Rejects any class that is neither SettingsViewModel nor one of its supertypes.
        throw IllegalArgumentException("Unknown ViewModel class")
    }

    companion object {
        var instance: SettingsViewModelFactory? = null
    }
}
