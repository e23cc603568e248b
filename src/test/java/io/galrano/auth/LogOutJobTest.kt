package io.galrano.auth

import io.galrano.app.MainActivity
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import tasks.ApiFactory

/** Log out from a signed-in start: the session ends elsewhere, and back in the app the user is signed out. */
@RunWith(GlyphCryptoRunner::class)
class LogOutJobTest {
    /**
     * Access tokens last 3 seconds here, so the sleep below can outlast them.
     */
    private val server = Screen.serve(tokenSeconds = 3)

    @After fun stop() = server.stop()

    @Test
    fun sessionEndedElsewhereSignsOutOnReturn() {
        val userID = Screen.user(server, "ann@example.com", "Secret-pass12")
        Screen.signIn(Screen.start("emailPasswordFragment"), "ann@example.com", "Secret-pass12")
        // opened again from the launcher: a signed-in start
        val main = Robolectric.buildActivity(MainActivity::class.java, Screen.launcher()).setup()
        assertEquals("messagingPermissionFragment", Screen.destination(Screen.settle(main.get(), 8000) { Screen.destination(it) == "messagingPermissionFragment" }))
        server.endSessions(userID) // signed out on another device
        // The 3500 ms sleep must stay longer than tokenSeconds, or the token is still valid on
        // return and no sign-out happens.
        Thread.sleep(3500) // the access token runs out
        // Pausing and resuming stands for the user returning to the app, which is when the session
        // is checked again.
        main.pause().resume() // the user comes back to the app
        // Signing out switches to AuthenticationActivity; MainActivity on any screen does not
        // satisfy the wait.
        val a = Screen.settle(main.get(), 10000) { it is AuthenticationActivity && Screen.destination(it) == "emailPasswordFragment" }
        assertEquals("emailPasswordFragment", Screen.destination(a))
        assertFalse(ApiFactory.client().isAuthenticated())
    }
}
