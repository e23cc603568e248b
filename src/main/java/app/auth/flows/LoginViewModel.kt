/*
 * Holds login screen state taken from the server's auth challenge, and offers static email and
 * password checks and a password reset request. fetchChallenge sets challenge, hasOtp and
 * authOptions together; the login flows read them afterwards.
 */
package app.auth.flows

import android.util.Log
import android.util.Patterns
import androidx.lifecycle.ViewModel
import tasks.ApiFactory
import io.galrano.R
import io.galrano.models.AuthDevType
import io.galrano.models.AuthOption
import io.galrano.models.AuthType
import io.galrano.models.ChallengeResponse
import io.galrano.models.GlyphException
import java.util.regex.Pattern

class LoginViewModel : ViewModel() {

  var hasOtp = false
  var challenge: ChallengeResponse? = null
  val authOptions = ArrayList<AuthOption>()

  suspend fun fetchChallenge(email: String): Boolean {
    // An invalid email returns false before any request and leaves the previous challenge and
    // options unchanged.
    if (!isValidEmail(email)) return false
    val client = ApiFactory.glyphClient()
    challenge = client.requestAuthChallenge(email, null)
    authOptions.clear()
    val hasOtp =
      challenge?.auths?.any { it.idtype == AuthType.goog || it.idtype == AuthType.totp } == true
    authOptions.addAll(
      challenge?.auths?.filter {
        it.idtype == AuthType.authn &&
          it.attachment == "cross-platform" &&
          it.devtype != AuthDevType.yubikey
      } ?: emptyList()
    )
    Log.i("glyph", "have otp: $hasOtp")
    this.hasOtp = hasOtp
    return hasOtp
  }

  companion object {
    @JvmStatic
    fun isValidEmail(username: String): Boolean = when {
      username.isBlank() -> false
      Patterns.EMAIL_ADDRESS.matcher(username).matches() -> true
      else -> false
    }

    @JvmStatic
    fun validatePassword(password: String): Int? {
      when {
        password.isEmpty() -> return null
        password.length >= 24 -> {
          val uniqueChars = password.groupingBy { it }.eachCount()
          return if (uniqueChars.size <= 3) R.string.password_not_secure else null
        }
        password.length < 10 -> return R.string.password_too_short
      }

      // Passwords of 10 to 23 characters then need an uppercase letter, a lowercase letter, a
      // listed special character and a digit, checked in that order.
      if (!Pattern.compile("[A-Z]").matcher(password).find())
        return R.string.password_missing_uppercase
      if (!Pattern.compile("[a-z]").matcher(password).find())
        return R.string.password_missing_lowercase
      if (!Pattern.compile("[\\\\*&^%\$#@!+=|/<>;:`~'\"{}\\[\\]()_-]")
          .matcher(password)
          .find()
      )
        return R.string.password_missing_special
      if (!Pattern.compile("[0-9]").matcher(password).find())
        return R.string.password_missing_number

      return null
    }

    suspend fun requestPasswordReset(email: String) {
      val client = ApiFactory.glyphClient().api
      if (client.clientId == "" || client.clientSecret == "")
        throw GlyphException("Missing clientID or clientSecret")

      val data = mapOf("email" to email, "client_id" to client.clientId, "client_secret" to client.clientSecret)
      client.client.postMap("/auth/pwrequest/", data)
    }
  }
}
