/*
 * Tests the forgot-password sheet and the reset from a link end to end, with a server started for
 * each test and stopped after it. The first test works the dialog found through ShadowDialog and
 * reads Robolectric's latest toast. The second requests a reset code through the API, opens the
 * reset screen on a link carrying that code, and waits on the landing view model before typing the
 * new password.
 */
package io.galrano.auth

import android.widget.EditText
import io.galrano.app.MainActivity
import io.galrano.app.R
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import app.landing.LandingViewModelFactory
import kotlinx.coroutines.runBlocking
import landing.PendingAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tasks.ApiFactory

/** Forgot password and the reset from the code's link, from the app's start against the server stand-in. */
@RunWith(GlyphCryptoRunner::class)
class PasswordResetJobsTest {
    private val server = Screen.serve()

    @After fun stop() = server.stop()

    @Test
    fun forgotPasswordSendsTheRequest() {
        Screen.user(server, "ann@example.com", "Secret-pass12")
        // the app's client credentials, as the start command sets them
        System.setProperty("glyph.api.clientId", "galrano-android")
        System.setProperty("glyph.api.clientSecret", "dev-secret")
        var a = Screen.start("emailPasswordFragment")
        Screen.click(a, "forgotPasswordButton")
        // Settles for up to one second so the bottom sheet has time to open before ShadowDialog
        // looks for it.
        a = Screen.settle(a, 1000)
        val sheet = ShadowDialog.getLatestDialog()
        // Submitting with an empty field must only raise the toast below, before a valid email is
        // entered and the request is sent.
        sheet.findViewById<android.view.View>(R.id.submitButton)!!.performClick()
        assertEquals("Please enter an email", ShadowToast.getTextOfLatestToast())
        sheet.findViewById<EditText>(R.id.emailField)!!.setText("ann@example.com")
        sheet.findViewById<android.view.View>(R.id.submitButton)!!.performClick()
        val sent = a.getString(R.string.enter_code_sent)
        // Waits until the sheet's status text shows the sent message, after which the server must
        // hold a reset code for the user.
        Screen.settle(a, 5000) { sheet.findViewById<android.widget.TextView>(R.id.statusText)!!.text.toString() == sent }
        assertNotNull(server.resetCodeFor("ann@example.com"))
    }

    @Test
    fun resetFromTheCodesLink() {
        Screen.user(server, "ann@example.com", "Secret-pass12")
        // the code a reset request mails to the user
        runBlocking { ApiFactory.glyphClient().api.client.postMap("/auth/pwrequest/", mapOf("email" to "ann@example.com")) }
        var a = Screen.start("reset_password", "https://galrano.example/pwreset/" + server.resetCodeFor("ann@example.com"))
        // the screen exchanges the link's code for the reset token as it opens
        a = Screen.settle(a, 20000) { LandingViewModelFactory.instance?.viewModel?.pendingAction == PendingAction.PW_RESET }
        Screen.type(a, "password", "New-secret-34")
        Screen.type(a, "confirmPass", "New-secret-34")
        Screen.click(a, "resetBtn")
        // A successful reset also signs the user in, so the app lands on the permission screen and
        // ApiFactory's client is authenticated.
        a = Screen.settle(a, 20000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        assertEquals("messagingPermissionFragment", Screen.destination(a))
        assertTrue(ApiFactory.client().isAuthenticated())
    }
}
