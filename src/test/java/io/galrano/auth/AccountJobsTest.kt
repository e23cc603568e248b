/*
 * Runs account sign-up, invite acceptance and account switching end to end through the UI. Each
 * test seeds the server with accounts, invites or users, then starts an activity on a fragment,
 * sometimes with a deep link. Screens are filled through Screen.type and Screen.click, and
 * Screen.settle waits up to a timeout for a condition and returns the activity it ends on, which
 * is why the variable a is reassigned. Results are checked both on screen and through API clients,
 * built directly or taken from ApiFactory.
 */
package io.galrano.auth

import android.widget.TextView
import app.glyph.api.GlyphApiClient
import app.group.CryptoService
import io.galrano.app.MainActivity
import io.galrano.app.R
import io.galrano.app.Screen
import io.galrano.models.Group
import io.galrano.glyph_crypto.GlyphCryptoRunner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import tasks.ApiFactory

/** Creating an account and accepting an invite from a link, and the account list, from the app's start against the server stand-in. */
@RunWith(GlyphCryptoRunner::class)
class AccountJobsTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own server, which
     * stop shuts down afterwards, and users and invites are not shared between tests.
     */
    private val server = Screen.serve()

    @After fun stop() = server.stop()

    /**
     * Blocks the test thread on the membership call of the client ApiFactory holds after sign-in,
     * and reduces the result to a set of account names, so order and duplicates don't affect the
     * comparisons.
     */
    private fun accountNames() = runBlocking { ApiFactory.client().fetchAccountMemberships() }.map { it.accountname }.toSet()

    @Test
    fun createAccountFromAnInviteCodeLinkAndLogInAgain() {
        // The invite code seeded here is the one the link below carries as its code parameter.
        server.addInvite(server.addAccount("Acme"), "welcome-1")
        var a = Screen.start("createAccountFragment", "https://galrano.example/invited?code=welcome-1")
        Screen.type(a, "firstname", "Ann")
        Screen.type(a, "lastname", "Lee")
        Screen.type(a, "email", "ann@example.com")
        Screen.type(a, "password", "Secret-pass12")
        Screen.type(a, "confirmPassword", "Secret-pass1")
        Screen.click(a, "loginButton") // the layout's "Create account" button
        // the confirmation differs: refused, nobody is created
        assertEquals(a.getString(R.string.signupFailPasswordMismatch), (Screen.view(a, "confirmLayout") as com.google.android.material.textfield.TextInputLayout).error)
        assertNull(server.userIdOf("ann@example.com"))
        Screen.type(a, "confirmPassword", "Secret-pass12")
        Screen.click(a, "loginButton")
        // Waits up to ten seconds for a MainActivity showing the messaging permission screen,
        // where every successful sign-up or sign-in in these tests lands first.
        a = Screen.settle(a, 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        assertEquals("messagingPermissionFragment", Screen.destination(a))
        assertTrue(ApiFactory.client().isAuthenticated())
        // the new user signs in again with what they typed
        assertNotNull(runBlocking { GlyphApiClient(CryptoService()).logIn("ann@example.com", "Secret-pass12", "") })
    }

    @Test
    fun createAccountFromAnInviteTokenLink() {
        server.addInvite(server.addAccount("Acme"), "welcome-2")
        // validateInviteCode returns a nullable result, and !! makes the test fail at once if the
        // server doesn't know the code.
        val token = runBlocking { GlyphApiClient(CryptoService()).validateInviteCode("welcome-2")!!.token } // the token an invite link carries
        var a = Screen.start("createAccountFragment", "https://galrano.example/invited?token=$token")
        // The subtitle names the inviting account before anything is typed, which shows the token
        // was resolved when the screen opened.
        assertEquals(a.getString(R.string.accounts_invite, "Acme"), (Screen.view(a, "subtitle") as TextView).text.toString())
        Screen.type(a, "firstname", "Ann")
        Screen.type(a, "lastname", "Lee")
        Screen.type(a, "email", "ann@example.com")
        Screen.type(a, "password", "Secret-pass12")
        Screen.type(a, "confirmPassword", "Secret-pass12")
        Screen.click(a, "loginButton")
        a = Screen.settle(a, 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        assertEquals("messagingPermissionFragment", Screen.destination(a))
        assertEquals(setOf("Acme"), accountNames())
    }

    @Test
    fun acceptAnInviteLinkBySigningIn() {
        // The user created here already belongs to one account, which is why the set checked at
        // the end holds two names.
        Screen.user(server, "ann@example.com", "Secret-pass12")
        server.addInvite(server.addAccount("Beta"), "join-beta")
        val a = Screen.start("createAccountFragment", "https://galrano.example/invited?code=join-beta")
        Screen.click(a, "submitButton") // "I already have an account"
        Screen.settle(a, 3000) { Screen.destination(it) == "emailPasswordFragment" }
        assertEquals(a.getString(R.string.invite_account_hint_1, "Beta"), (Screen.view(a, "accountHint") as TextView).text.toString())
        // Screen.signIn fills the email form and returns the activity it settles on, and reaching
        // the permission screen means the invite was accepted together with the sign-in.
        assertEquals("messagingPermissionFragment", Screen.destination(Screen.signIn(a, "ann@example.com", "Secret-pass12")))
        assertEquals(setOf("Acme", "Beta"), accountNames())
    }

    @Test
    fun accountListOpensTheChosenAccount() {
        val userID = Screen.user(server, "ann@example.com", "Secret-pass12")
        val beta = server.addAccount("Beta")
        server.addInvite(beta, "beta", userID = userID)
        // The invite is bound to this user's id and claimed with the token from its code before
        // the user signs in.
        runBlocking { GlyphApiClient(CryptoService()).run { claimAccount(validateInviteCode("beta")!!.token) } } // Ann is in two accounts
        var a = Screen.signIn(Screen.start("emailPasswordFragment"), "ann@example.com", "Secret-pass12")
        // Adds a group to the second account through the signed-in client, so that account shows a
        // recognisable row once it is opened.
        runBlocking { ApiFactory.client().run { api.updateGroup(Group("Beta plans", "").also { it.accountID = beta }, groupManager.deviceID()) } }
        Screen.click(a, "not_now_button")
        // Waits until the group list shows the first account in the toolbar title, with the ▼
        // mark.
        a = Screen.settle(a, 20000) { Screen.destination(it) == "groupsListFragment" && Screen.texts(it).contains("Acme ▼") }
        // the title, with more than one account, is the way to the account list
        Screen.click(a, "navToolbar")
        a = Screen.settle(a, 5000) { Screen.destination(it) == "appHomeFragment" }
        // Reads rows 0 and 1 in order, so the list must show the first account above the second.
        assertEquals(listOf("Acme", "Beta"), (0..1).map { Screen.row(a, "membership_list", it).findViewById<TextView>(R.id.accountName)!!.text.toString() })
        Screen.row(a, "membership_list", 1).performClick()
        a = Screen.settle(a, 20000) { Screen.destination(it) == "groupsListFragment" && Screen.texts(it).contains("Beta plans") }
        // The first argument is the failure message, listing every text on screen to make a wrong
        // title easier to trace.
        assertEquals(Screen.texts(a).toString(), "Beta ▼", (Screen.view(a, "navToolbar") as androidx.appcompat.widget.Toolbar).title)
        assertTrue(Screen.texts(a).contains("Beta plans"))
        // the app opens the chosen account again after the process restarts
        Screen.restart()
        // After the restart the launcher activity passes the permission screen again before the
        // group list can show the chosen account.
        a = Screen.settle(Screen.launch(Screen.launcher()), 10000) { Screen.destination(it) == "messagingPermissionFragment" }
        Screen.click(a, "not_now_button")
        a = Screen.settle(a, 20000) { Screen.destination(it) == "groupsListFragment" && Screen.texts(it).contains("Beta plans") }
        assertEquals(Screen.texts(a).toString(), "Beta ▼", (Screen.view(a, "navToolbar") as androidx.appcompat.widget.Toolbar).title)
    }
}
