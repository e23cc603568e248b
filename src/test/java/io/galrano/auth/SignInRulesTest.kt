/*
 * Each test calls the view models' checks directly with fixed strings and compares the result with
 * an expected value. linkParsing builds a fresh LandingViewModel for every link through open, so
 * no pending action carries over from one link to the next.
 */
package io.galrano.auth

import android.content.Intent
import android.net.Uri
import app.auth.flows.LoginViewModel
import io.galrano.app.R
import io.galrano.glyph_crypto.GlyphCryptoRunner
import landing.LandingViewModel
import landing.PendingAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the sign-in screens check: email format, password rules, and the links the app is opened with. */
@RunWith(GlyphCryptoRunner::class)
class SignInRulesTest {
    @Test
    fun emailFormat() {
        assertTrue(LoginViewModel.isValidEmail("ann@example.com"))
        assertFalse(LoginViewModel.isValidEmail("ann@"))
        assertFalse(LoginViewModel.isValidEmail(" "))
    }

    @Test
    fun passwordRules() {
        // An empty password is expected to give null, which is also what an accepted password
        // gives: no error string id.
        assertNull(LoginViewModel.validatePassword(""))
        // "Ab1!" has an uppercase letter, a lowercase letter, a digit and a special character, so
        // only its length of four can make it fail.
        assertEquals(R.string.password_too_short, LoginViewModel.validatePassword("Ab1!"))
        // Each of these four inputs is ten characters long and lacks exactly one character class,
        // so each expected id names the class that is missing.
        assertEquals(R.string.password_missing_uppercase, LoginViewModel.validatePassword("abcdefgh1!"))
        assertEquals(R.string.password_missing_lowercase, LoginViewModel.validatePassword("ABCDEFGH1!"))
        assertEquals(R.string.password_missing_special, LoginViewModel.validatePassword("Abcdefgh12"))
        assertEquals(R.string.password_missing_number, LoginViewModel.validatePassword("Abcdefgh!!"))
        assertNull(LoginViewModel.validatePassword("Secret-pass12"))
        // 24 characters or more skip the class checks; only too few distinct characters fail
        assertNull(LoginViewModel.validatePassword("correct horse battery staple"))
        // These 24 characters are built from only three distinct letters, so the long-password
        // path is expected to reject them.
        assertEquals(R.string.password_not_secure, LoginViewModel.validatePassword("abcabcabcabcabcabcabcabc"))
    }

    /**
     * Hands the model an ACTION_VIEW intent carrying the parsed link and returns the model so the
     * test can read the fields it set.
     */
    private fun open(link: String) = LandingViewModel().apply { handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }

    @Test
    fun linkParsing() {
        // A six-digit segment after pwreset is expected to become a reset code, carried in
        // inviteToken. The 40-character segment below is expected to give PW_RESET instead.
        val code = open("https://galrano.example/pwreset/123456")
        assertEquals(PendingAction.PW_RESET_CODE to "123456", code.pendingAction to code.inviteToken)
        val token = "t".repeat(40)
        assertEquals(PendingAction.PW_RESET, open("https://galrano.example/pwreset/$token").pendingAction)
        // A token query parameter is expected to give INVITE with its value. A code parameter is
        // expected to give INVITE_CODE.
        val invite = open("https://galrano.example/invited?token=abc")
        assertEquals(PendingAction.INVITE to "abc", invite.pendingAction to invite.inviteToken)
        assertEquals(PendingAction.INVITE_CODE, open("https://galrano.example/invited?code=c1").pendingAction)
        // Both ids are expected to come from the path segments that follow group and thread.
        val thread = open("https://galrano.example/group/g1/thread/t1")
        assertEquals(listOf("g1", "t1"), listOf(thread.groupId, thread.threadId))
    }
}
