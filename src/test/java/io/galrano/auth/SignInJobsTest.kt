/*
 * Drives the app's sign-in flows end to end. Each test registers a user on a local server, starts
 * from the app's launch, acts on views by their id names through Screen, and then checks the
 * navigation destination reached and the authenticated state of ApiFactory's client. The server
 * belongs to the test instance and is stopped after each test. Credentials are plain email and
 * password, a time-based code, or a passkey answered by a replacement for the platform credential
 * service.
 */
package io.galrano.auth

import android.content.Context
import android.credentials.Credential
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.credentials.ICredentialManager
import android.credentials.IGetCredentialCallback
import android.os.Bundle
import android.os.ICancellationSignal
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import io.galrano.app.MainActivity
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowServiceManager
import stubs.server.GlyphServer
import tasks.ApiFactory
import java.util.Base64

/** The sign-in jobs, from the app's start against the server stand-in. */
@RunWith(GlyphCryptoRunner::class)
class SignInJobsTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server with no
     * users carried over.
     */
    private val server = Screen.serve()

    @After fun stop() = server.stop()

    @Test
    fun launchSignedOutReachesSignIn() {
        val a = Screen.start("emailPasswordFragment")
        assertTrue(a is AuthenticationActivity)
        assertEquals("emailPasswordFragment", Screen.destination(a))
    }

    @Test
    fun logInWithEmailAndPassword() {
        Screen.user(server, "ann@example.com", "Secret-pass12")
        val a = Screen.signIn(Screen.start("emailPasswordFragment"), "ann@example.com", "Secret-pass12")
        assertEquals("messagingPermissionFragment", Screen.destination(a))
        assertTrue(ApiFactory.client().isAuthenticated())
    }

    @Test
    fun signedInAfterTheProcessRestarts() {
        Screen.user(server, "ann@example.com", "Secret-pass12")
        Screen.signIn(Screen.start("emailPasswordFragment"), "ann@example.com", "Secret-pass12")
        // The settle waits for both MainActivity and the permission destination, so a pass shows
        // that the sign-in made before the restart is still in effect without the email form.
        Screen.restart()
        var a = Screen.settle(Screen.launch(Screen.launcher()), 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        assertEquals("messagingPermissionFragment", Screen.destination(a))
        // Declining the messaging permission is the step that leads on to the group list.
        Screen.click(a, "not_now_button")
        a = Screen.settle(a, 20000) { Screen.destination(it) == "groupsListFragment" }
        assertEquals("groupsListFragment", Screen.destination(a))
    }

    /** Leaves the email field, as the user moves on to the password: the email check runs. */
    private fun checkEmail(email: String) = Screen.start("emailPasswordFragment").also { a ->
        Screen.view(a, "email").requestFocus()
        Screen.type(a, "email", email)
        Screen.view(a, "password").requestFocus()
    }

    @Test
    fun logInWithTheAuthenticatorAppsCode() {
        val secret = "JBFHX9CSUMMI2IFV"
        server.setOtp(Screen.user(server, "ann@example.com", "Secret-pass12"), secret)
        // The code field is waited for rather than checked at once, because it only appears after
        // the email check has answered for this account.
        val a = Screen.settle(checkEmail("ann@example.com"), 5000) { Screen.view(it, "otpCode").isShown }
        assertTrue(Screen.view(a, "otpCode").isShown)
        // GlyphServer.totp derives the code from the same secret given to the server, so it
        // matches what the server accepts at this moment.
        Screen.type(a, "otpCode", GlyphServer.totp(secret)) // what the authenticator app shows now
        assertEquals("messagingPermissionFragment", Screen.destination(Screen.signIn(a, "ann@example.com", "Secret-pass12")))
        assertTrue(ApiFactory.client().isAuthenticated())
    }

    /** The platform's credential service holding one passkey of the user: it answers a sign-in request with its assertion. */
    private class Passkey(val userID: String) : ICredentialManager.Default() {
        /**
         * Reads the request JSON of the first credential option, takes the first allowed
         * credential id and the challenge, and answers with an assertion echoing both. Returning
         * null offers no cancellation signal.
         */
        override fun executeGetCredential(request: GetCredentialRequest, callback: IGetCredentialCallback, pkg: String?): ICancellationSignal? {
            val asked = JSONObject(request.credentialOptions[0].credentialRetrievalData.getString(GetPublicKeyCredentialOption.BUNDLE_KEY_REQUEST_JSON))
            val id = asked.getJSONArray("allowCredentials").getJSONObject(0).getString("id")
            val b64 = Base64.getUrlEncoder().withoutPadding()
            // The client data carries the server's own challenge back, so the server can match
            // this assertion to its request.
            val clientData = JSONObject().put("type", "webauthn.get").put("challenge", asked.getString("challenge")).toString()
            val response = JSONObject().put("clientDataJSON", b64.encodeToString(clientData.toByteArray()))
                .put("authenticatorData", b64.encodeToString(ByteArray(37))).put("signature", b64.encodeToString(ByteArray(64)))
                .put("userHandle", b64.encodeToString(userID.toByteArray()))
            val json = JSONObject().put("id", id).put("rawId", id).put("type", "public-key").put("response", response).toString()
            val data = Bundle().apply { putString(PublicKeyCredential.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON, json) }
            // The response is delivered synchronously through the callback before the method
            // returns.
            callback.onResponse(GetCredentialResponse(Credential(PublicKeyCredential.TYPE_PUBLIC_KEY_CREDENTIAL, data)))
            return null
        }
    }

    @Test
    fun signInWithAPasskey() {
        val userID = Screen.user(server, "ann@example.com", "Secret-pass12")
        server.addAuthenticator(userID, "key-1")
        // Registering Passkey as the binder behind CREDENTIAL_SERVICE routes the app's credential
        // request to it.
        ShadowServiceManager.addBinderService(Context.CREDENTIAL_SERVICE, ICredentialManager::class.java, Passkey(userID))
        var a = Screen.settle(checkEmail("ann@example.com"), 5000) { Screen.view(it, "authOptionsList").isShown }
        // The test depends on the first row of the options list being the passkey choice for the
        // authenticator added above.
        Screen.row(a, "authOptionsList", 0).performClick()
        a = Screen.settle(a, 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        assertEquals("messagingPermissionFragment", Screen.destination(a))
        // Matching userId confirms that the session belongs to the user named in the passkey's
        // user handle.
        assertEquals(userID, ApiFactory.client().userId)
    }
}
