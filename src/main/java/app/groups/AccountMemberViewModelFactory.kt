/*
 * Hands ViewModelProvider one cached AccountMemberViewModel. getInstance creates the shared
 * factory on its first call, and create builds the view model once and returns that same object on
 * every later call.
 */
package app.groups

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AccountMemberViewModelFactory : ViewModelProvider.Factory {
    companion object {
        var instance: AccountMemberViewModelFactory? = null

        @JvmName("instanceOrNew") fun getInstance(): AccountMemberViewModelFactory = instance ?: AccountMemberViewModelFactory().also { instance = it }
    }

    private var viewModel: AccountMemberViewModel? = null

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Accepts AccountMemberViewModel or any supertype of it, such as ViewModel; any other
        // class throws.
        if (!modelClass.isAssignableFrom(AccountMemberViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        if (viewModel == null) {
            viewModel = AccountMemberViewModel()
        }

        return viewModel as T
    }
}
