/*
 * Supplies ThreadViewModel through a process-wide factory singleton that keeps the one view model
 * it creates. Every create call for ThreadViewModel returns that same instance, whoever owns the
 * call, and a request for any other class throws IllegalArgumentException.
 */
package app.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.Class

class ThreadViewModelFactory : ViewModelProvider.Factory {
    companion object {
        private var instance: ThreadViewModelFactory? = null

        fun getInstance(): ThreadViewModelFactory {
            if(instance == null) {
                instance = ThreadViewModelFactory()
            }
            return instance!!
        }
    }

    private var viewModel: ThreadViewModel? = null

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of ThreadViewModel, such as ViewModel itself.
        if (modelClass.isAssignableFrom(ThreadViewModel::class.java)) {
            if(viewModel == null) {
                viewModel = ThreadViewModel()
            }
            return viewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
