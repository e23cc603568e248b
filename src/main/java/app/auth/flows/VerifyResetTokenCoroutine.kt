/*
 * Gets the landing view model for this fragment from the API factory, then acts on its stored
 * invite token. If the pending action is PW_RESET_CODE, it starts a password reset with that
 * token; otherwise it validates the token. With no token it does nothing, and any failure is
 * logged and shown in a toast.
 */
package app.auth.flows

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import tasks.ApiFactory
import io.galrano.auth.ui.ResetPasswordFragment
import landing.LandingViewModel
import landing.PendingAction

suspend fun ResetPasswordFragment.verifyResetTokenCoroutine() {
    try {
        val factory = ApiFactory.landingViewModelFactory()
        // With the fragment as owner, the provider returns the same view model instance for as
        // long as the fragment's store lives.
        val viewModelProvider = ViewModelProvider(this@verifyResetTokenCoroutine, factory)
        val viewModel = viewModelProvider[LandingViewModel::class.java]

        val token = viewModel.inviteToken
        // A null token skips both calls without any message to the user.
        if (token != null) {
            if (viewModel.pendingAction == PendingAction.PW_RESET_CODE) {
                viewModel.startPasswordReset(token)
            } else {
                LandingViewModel.validateToken(token)
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "Error verifying reset token: ${e.stackTraceToString()}")
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
