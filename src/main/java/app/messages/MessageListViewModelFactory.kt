/*
 * Supplies one shared MessageListViewModel to every ViewModelProvider that uses this factory, so
 * each caller sees the same list. The shared factory itself comes from getInstance.
 */
package app.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.Closeable

class MessageListViewModelFactory : ViewModelProvider.Factory {
    private var viewModel: MessageListViewModel? = null

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(MessageListViewModel::class.java)) {
            // Created lazily on the first matching request and reused until it is cleared.
            if (viewModel == null)
                // The closeable runs when the model is cleared. The identity check keeps a stale
                // model from unsetting a newer one, and the next create builds a fresh model.
                viewModel = MessageListViewModel().also { vm ->
                    vm.addCloseable(Closeable { if (viewModel === vm) viewModel = null })
                }
            return viewModel as T
        } else
            throw IllegalArgumentException("Unknown ViewModel class")
    }

    companion object {
        var instance: MessageListViewModelFactory? = null

        /** The one factory, made on first use. */
        @JvmName("sharedInstance") fun getInstance(): MessageListViewModelFactory =
            instance ?: MessageListViewModelFactory().also { instance = it }
    }
}
