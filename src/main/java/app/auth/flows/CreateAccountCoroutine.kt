/*
 * Creates a user through the landing view model, then clears the invite token, the account invite
 * and the pending action before moving on to the main activity. If creation throws, the error is
 * logged and shown in a long toast, and that invite state is left as it was. The progress bar is
 * hidden in either case.
 */
package app.auth.flows

import android.util.Log
import android.view.View
import android.widget.Toast
import io.galrano.auth.ui.CreateAccountFragment
import landing.LandingViewModel

suspend fun CreateAccountFragment.createAccountCoroutine(firstName: String, lastName: String, email: String, landingViewModel: LandingViewModel, password: String) {
    try {
        Log.i(logTag, "Creating new user for: $firstName $lastName, $email")
        landingViewModel.createUser(firstName, lastName, email, password)
        // These are cleared only after createUser returns, so a failed attempt keeps them for a
        // retry.
        landingViewModel.inviteToken = null
        landingViewModel.accountInvite = null
        landingViewModel.pendingAction = null

        Log.i(logTag, "navigating to main activity")
        val landingActivity = requireActivity()
        val landingContext = requireContext()
        LandingViewModel.navToMainActivity(this@createAccountCoroutine, landingActivity, landingContext)
    } catch (e: Exception) {
        Log.e(logTag, "Error creating account", e)
        Toast.makeText(
            requireContext(),
            "Error creating account: ${e.message}",
            Toast.LENGTH_LONG
        ).show()
    } finally {
        // This runs in finally so the form never stays in its loading state after an error.
        binding.progressBar.visibility = View.GONE
    }
}
