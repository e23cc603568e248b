/*
 * Signs in with a passkey for the chosen auth option using the challenge fetched earlier by the
 * login view model, then opens the main screen; any failure is logged and shown as a long toast.
 */
package app.auth.flows

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import tasks.ApiFactory
import landing.LandingViewModel
import io.galrano.auth.ui.LoginFragment
import io.galrano.models.AuthOption

internal suspend fun addPasskey(fragment: LoginFragment, option: AuthOption) {
  try {
    val landingViewModel =
      ViewModelProvider(fragment, ApiFactory.viewModelFactory())[LandingViewModel::class.java]
    // Throws if no challenge was fetched yet, and the catch below shows that as a toast.
    val challenge = fragment.loginViewModel.challenge!!
    val context = fragment.requireContext()
    landingViewModel.signInWithPasskey(option, challenge, context)
    LandingViewModel.navToMainActivity(fragment, fragment.requireActivity(), fragment.requireContext())
  } catch (e: Exception) {
    Log.e(fragment.TAG, "Error adding passkey: ${e.stackTraceToString()}")
    Toast.makeText(
      fragment.context,
      e.message ?: "Failed Adding Passkey",
      Toast.LENGTH_LONG
    ).show()
  }
}
