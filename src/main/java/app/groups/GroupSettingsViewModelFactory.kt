/*
 * Gives ViewModelProvider one cached GroupSettingsViewModel, built on the first create call and
 * returned again on every later one, so all requesting screens share the same settings state.
 */
package app.groups

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GroupSettingsViewModelFactory : ViewModelProvider.Factory {
    companion object {
        var instance: GroupSettingsViewModelFactory? = null
    }

    private var viewModel: GroupSettingsViewModel? = null

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Accepts GroupSettingsViewModel or a supertype such as ViewModel.
        if (!modelClass.isAssignableFrom(GroupSettingsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        if (viewModel == null) {
            viewModel = GroupSettingsViewModel()
        }

        return viewModel as T
    }
}
