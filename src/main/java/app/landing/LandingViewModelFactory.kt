/*
 * Hands out one LandingViewModel per factory for any requested class that LandingViewModel is
 * assignable to; any other class throws.
 */
package app.landing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import landing.LandingViewModel

class LandingViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(LandingViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        if (viewModel == null) {
            viewModel = LandingViewModel()
        }

        return viewModel as T
    }

    companion object {
        @JvmField
        var instance: LandingViewModelFactory? = null
    }

    /**
     * Created on the first create call and then reused, so repeated calls share one instance.
     */
    var viewModel: LandingViewModel? = null
}
