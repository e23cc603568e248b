package io.galrano.auth

import io.galrano.app.MainActivity
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import tasks.ApiFactory

/** The sign-in jobs, from the app's start against the server stand-in. */
@RunWith(GlyphCryptoRunner::class)
class SignInJobsTest {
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
        var a = Screen.start("emailPasswordFragment")
        Screen.type(a, "email", "ann@example.com")
        Screen.type(a, "password", "Secret-pass12")
        Screen.click(a, "login")
        a = Screen.settle(a, 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        assertEquals("messagingPermissionFragment", Screen.destination(a))
        assertTrue(ApiFactory.client().isAuthenticated())
    }
}
