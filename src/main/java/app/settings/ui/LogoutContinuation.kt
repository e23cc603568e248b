/*
 * Logs the user out through the landing view model and then navigates to authentication, wrapped
 * in a class that can be invoked as a suspending block on a coroutine scope; errors are logged and
 * toasted instead of propagating.
 */
package app.settings.ui

import android.util.Log
import android.widget.Toast
import landing.LandingViewModel
import io.galrano.app.settings.ui.SettingsFragment
import kotlinx.coroutines.CoroutineScope

private suspend fun logout(viewModel: LandingViewModel, fragment: SettingsFragment) {
    try {
        viewModel.logout()
        val activity = fragment.requireActivity();
        val context = fragment.requireContext()
        LandingViewModel.navToAuthentication(activity, context)
    } catch (e: Exception) {
        Log.e("glyph", "Error logging out: ${e.stackTraceToString()}")
        Toast.makeText(
            fragment.requireContext(),
            "Error while logging out: ${e.message}",
            Toast.LENGTH_LONG
        ).show()
    }
    // Outside the try, so the loading indicator hides whether logout succeeded or failed.
    fragment.binding.loadingIndicator.hide()
}

/** The logout block that FragmentClickListener launches in the settings screen's lifecycle scope. */
class LogoutContinuation(
    private val viewModel: LandingViewModel,
    private val fragment: SettingsFragment,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<Any?>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the block only delegates to logout.
     */
    override suspend fun invoke(scope: CoroutineScope) = logout(viewModel, fragment)
}
