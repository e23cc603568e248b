package io.galrano.app

import io.galrano.auth.AuthenticationActivity
import io.galrano.glyph_crypto.GlyphCryptoRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.GlyphServer

/** The landing error screen: the server can't be reached; logout and retry. */
@RunWith(GlyphCryptoRunner::class)
class LandingErrorJobTest {
    @Test
    fun errorScreenLogoutAndRetry() {
        // Started and stopped at once: its port is known, but nothing listens on it.
        val down = Screen.serve().also { it.stop() }
        var a = Screen.start("errorFragment")
        assertTrue(Screen.texts(a).isNotEmpty())
        Screen.click(a, "logoutButton") // signed out, and the landing runs again: still no server
        a = Screen.settle(a, 3000)
        assertEquals("errorFragment", Screen.destination(a))
        // A new server on the same port, so the host the app already uses reaches it.
        val up = GlyphServer(down.port).start()
        Screen.click(a, "custom") // retry reaches the server: sign in
        a = Screen.settle(a, 15000) { it is AuthenticationActivity && Screen.destination(it) == "emailPasswordFragment" }
        assertTrue(a is AuthenticationActivity)
        up.stop()
    }
}
