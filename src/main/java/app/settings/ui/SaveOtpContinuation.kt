/*
 * Confirms the entered OTP code through the view model and pops back on success; errors are logged
 * and, while the fragment still has a view, toasted. The started flag is cleared on every exit
 * path.
 */
package app.settings.ui

import android.util.Log
import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import io.galrano.app.settings.ui.NewOTPAuthFragment
import androidx.navigation.Navigation

internal suspend fun saveOtp(viewModel: SettingsViewModel, fragment: NewOTPAuthFragment) {
    try {
        val binding = fragment.binding
        val code = binding.verificationCodeEditText.text.toString()
        viewModel.confirmOtp(code)
        fragment.view?.let { Navigation.findNavController(it).popBackStack() }
    } catch (e: CancellationException) {
        // Cleared before rethrowing so cancellation still propagates while the flag resets.
        fragment.started = false
        throw e
    } catch (e: Exception) {
        Log.e("NewOTPAuthFragment", "Error saving OTP: ${e.stackTraceToString()}")
        if (fragment.isAdded && fragment.view != null) {
            Toast.makeText(
                fragment.requireContext(),
                "Error saving OTP: ${e.message}",
                Toast.LENGTH_LONG
            ).show()
            fragment.binding.loadingIndicator.hide()
        }
    }
    fragment.started = false
}
