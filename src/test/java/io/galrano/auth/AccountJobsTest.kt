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

/** Creating an account from an invite link, from the app's start against the server stand-in. */
@RunWith(GlyphCryptoRunner::class)
class AccountJobsTest {
    private val server = Screen.serve()

    @After fun stop() = server.stop()

    @Test
    fun createAccountFromAnInviteCodeLink() {
        server.addInvite(server.addAccount("Acme"), "welcome-1")
        var a = Screen.start("createAccountFragment", "https://galrano.example/invited?code=welcome-1")
        Screen.type(a, "firstname", "Ann")
        Screen.type(a, "lastname", "Lee")
        Screen.type(a, "email", "ann@example.com")
        Screen.type(a, "password", "Secret-pass12")
        Screen.type(a, "confirmPassword", "Secret-pass12")
        Screen.click(a, "loginButton") // the layout's "Create account" button
        a = Screen.settle(a, 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        assertEquals("messagingPermissionFragment", Screen.destination(a))
        assertTrue(ApiFactory.client().isAuthenticated())
    }
}
