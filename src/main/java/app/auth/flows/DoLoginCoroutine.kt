/*
 * Logs in with username, password and OTP through the landing view model, clears its pending
 * invite data, then navigates on. On failure it stops the progress bar and shows the error.
 */
package app.auth.flows

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import tasks.ApiFactory
import landing.LandingViewModel
import io.galrano.auth.ui.LoginFragment

internal suspend fun doLogin(fragment: LoginFragment, username: String, password: String, otp: String) {
  try {
    val landingViewModel =
      ViewModelProvider(fragment, ApiFactory.viewModelFactory())[LandingViewModel::class.java]
    landingViewModel.login(username, password, otp)
    // Invite token, account invite and pending action are reset only after a successful login, so
    // a failed attempt keeps them for a retry.
    landingViewModel.inviteToken = null
    landingViewModel.accountInvite = null
    landingViewModel.pendingAction = null
    Log.i(fragment.TAG, "Logged in, showing main activity or install")
    val activity = fragment.requireActivity()
    val context = fragment.requireContext()
    LandingViewModel.navToMainActivity(fragment, activity, context)
  } catch (e: Exception) {
    Log.e(fragment.TAG, "LoginFragment.doLogin: error logging in: ${e.stackTraceToString()}")
    fragment.binding.progressBar.visibility = View.GONE
    val message = e.message ?: "Login Failed"
    // Uses the application context and skips the toast when the fragment is no longer attached.
    fragment.context?.applicationContext?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
  }
}
