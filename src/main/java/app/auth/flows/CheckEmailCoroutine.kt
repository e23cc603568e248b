/*
 * Fetches the auth challenge for a typed email and adapts the login form to it. The OTP field and
 * the keyboard action follow whether the account has OTP, and the passkey option list shows only
 * when the view model found some.
 */
package app.auth.flows

import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import io.galrano.auth.ui.LoginFragment
import java.util.concurrent.CancellationException

internal suspend fun checkEmail(fragment: LoginFragment, email: String) {
  try {
    val hasOtp = fragment.loginViewModel.fetchChallenge(email)
    if (hasOtp) {
      fragment.binding.email.imeOptions = EditorInfo.IME_ACTION_NEXT
      fragment.binding.otpCode.visibility = View.VISIBLE
    } else {
      fragment.binding.email.imeOptions = EditorInfo.IME_ACTION_DONE
      fragment.binding.otpCode.visibility = View.GONE
    }

    if (fragment.loginViewModel.authOptions.isNotEmpty()) {
      fragment.binding.authOptionsLabel.visibility = View.VISIBLE
      fragment.binding.authOptionsList.visibility = View.VISIBLE
      // The adapter reads the view model's list, which fetchChallenge has just refilled.
      fragment.authOptionsAdapter?.notifyDataSetChanged()
    } else {
      fragment.binding.authOptionsLabel.visibility = View.GONE
      fragment.binding.authOptionsList.visibility = View.GONE
    }
  } catch (e: CancellationException) {
    // cancellation is not reported to the user
  } catch (e: Exception) {
    Log.e(fragment.TAG, "Error checking email: ${e.stackTraceToString()}")
    Toast.makeText(fragment.context, "Error checking email: ${e.message}", Toast.LENGTH_LONG)
      .show()
  }
  // Runs after either catch, so the spinner stops whether the fetch succeeded, was cancelled or
  // failed.
  fragment.binding.progressBar.visibility = View.GONE
}
