package io.galrano.app.settings

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.glyph.api.GlyphApiClient
import app.group.CryptoService
import app.settings.ui.SettingsViewModel
import app.settings.ui.ViewModelFactories
import io.galrano.models.AuthType
import io.galrano.app.MainActivity
import io.galrano.app.R
import io.galrano.app.Screen
import io.galrano.auth.AuthenticationActivity
import io.galrano.glyph_crypto.GlyphCryptoRunner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import tasks.ApiFactory

/** The settings jobs, from the app's start signed in against the server stand-in. */
@RunWith(GlyphCryptoRunner::class)
class SettingsJobsTest {
    private val server = Screen.serve()
    private val email = "ann@example.com"

    @After fun stop() = server.stop()

    private fun text(a: Activity, id: String) = (Screen.view(a, id) as TextView).text.toString()

    /** Signs in through the sign-in screen, then opens settings (the groups list's menu is the groups screens' part). */
    private fun settings(signedIn: (String) -> Unit = {}): Activity {
        val userID = Screen.user(server, email, "Secret-pass12")
        var a = Screen.start("emailPasswordFragment")
        Screen.type(a, "email", email)
        Screen.type(a, "password", "Secret-pass12")
        Screen.click(a, "login")
        a = Screen.settle(a, 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        a = Screen.settle(a, 2000) // the sign-in's background work (device keys) ends
        signedIn(userID)
        (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
            .navController.navigate(R.id.settingsFragment)
        return Screen.settle(a, 8000) { Screen.destination(it) == "settingsFragment" && runCatching { text(it, "deviceCount") }.getOrNull().orEmpty() != "" }
    }

    @Test
    fun openSettingsShowsVersionAndCounts() {
        val a = settings()
        assertEquals("Version v1.0.25 (500025)", text(a, "versionTextView"))
        assertEquals(runBlocking { ApiFactory.client().requestDevices().size }.toString(), text(a, "deviceCount"))
        assertEquals("", text(a, "passKeyCount"))
    }

    @Test
    fun settingsTellsTheOtpAuthenticatorFromPasskeys() {
        settings { server.addAuthenticator(it, "key-1"); server.setOtp(it, "123456") }
        val model = ViewModelFactories.settingsViewModelFactory().create(SettingsViewModel::class.java)
        assertEquals(AuthType.totp, model.pendingAuth?.idtype)
    }

    @Test
    fun logOutFromSettings() {
        var a = settings()
        Screen.click(a, "fputcButton")
        a = Screen.settle(a, 5000) { it is AuthenticationActivity }
        assertTrue(a is AuthenticationActivity)
        assertFalse(ApiFactory.client().isAuthenticated())
    }

    @Test
    fun changePasswordKeepsTheRulesAndRefusesAMismatch() {
        var a = settings()
        Screen.click(a, "secureStartupButton")
        a = Screen.settle(a, 3000) { runCatching { Screen.view(it, "changePwdBtn") }.isSuccess }
        val change = Screen.view(a, "changePwdBtn")
        Screen.type(a, "currentPassword", "Secret-pass12")
        Screen.type(a, "password", "short")
        Screen.type(a, "confirmPass", "short")
        assertFalse(change.isEnabled)
        Screen.type(a, "password", "New-secret-pass3")
        Screen.type(a, "confirmPass", "New-secret-pass4")
        assertFalse(change.isEnabled)
        Screen.type(a, "confirmPass", "New-secret-pass3")
        assertTrue(change.isEnabled)
        Screen.click(a, "changePwdBtn")
        a = Screen.settle(a, 5000) { Screen.destination(it) == "settingsFragment" }
        assertEquals("settingsFragment", Screen.destination(a))
        assertNotNull(runBlocking { GlyphApiClient(CryptoService()).logIn(email, "New-secret-pass3", null) })
    }
}
