/*
 * Hands out one shared GroupsViewModel. create builds it on the first request and returns that
 * same instance afterwards, and it rejects any other ViewModel class. getInstance lazily keeps a
 * single factory in the companion.
 */
package app.groups

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GroupsViewModelFactory : ViewModelProvider.Factory {
    private var viewModel: GroupsViewModel? = null

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        if (modelClass.isAssignableFrom(GroupsViewModel::class.java)) {
            val m = viewModel ?: GroupsViewModel()
            if (viewModel == null) {
                viewModel = m
            }
            return m as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

    companion object {
        var instance: GroupsViewModelFactory? = null

        @JvmName("instanceOrNew") fun getInstance(): GroupsViewModelFactory = instance ?: GroupsViewModelFactory().also { instance = it }
    }
}
