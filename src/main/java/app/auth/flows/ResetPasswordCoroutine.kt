/*
 * Resets the password through the landing view model and lets the fragment navigate based on the
 * result. Failures are logged and shown in a toast. Either way, the progress bar is hidden and the
 * button is enabled again.
 */
package app.auth.flows

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import io.galrano.auth.ui.ResetPasswordFragment
import landing.LandingViewModel

suspend fun ResetPasswordFragment.resetPasswordCoroutine(viewModel: LandingViewModel, newPassword: String, btn: Button) {
    try {
        val result = viewModel.resetPassword(newPassword)
        ResetPasswordFragment.navigateAfterReset(this, result, viewModel)
    } catch (e: Exception) {
        Log.e(TAG, "Error resetting password: ${e.stackTraceToString()}")
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        binding.progressBar.visibility = View.GONE
        // Re-enabled in finally so a failed attempt can be retried from the same button.
        btn.isEnabled = true
    }
}
