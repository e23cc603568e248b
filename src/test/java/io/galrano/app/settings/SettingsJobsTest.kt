/*
 * Exercises the settings jobs end to end. Each test signs a new user in through the real screens
 * and may seed the server through the signedIn callback. It then opens Settings from the group
 * list and checks devices, local groups, passkeys, the YubiKey sheet, the authenticator app,
 * password change, profile edits and logout against the screens and the server's record. The
 * helpers row and clickIn reach buttons inside list rows, and open taps a settings row and waits
 * for its destination. TestPasskeys stands in for the Credential Manager, so a passkey request
 * returns only the id queued with makeNext.
 */
package io.galrano.app.settings

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import io.galrano.models.Group
import app.group.GroupStore
import app.settings.ui.DeviceItem
import app.settings.ui.DeviceListAdapter
import app.settings.ui.DeviceViewHolder
import app.settings.ui.YubiKeyBottomSheetFragment
import io.galrano.models.Device
import landing.LandingViewModel
import org.junit.Assert.assertNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.yubikey.YubiKeyReader
import java.time.Instant
import java.time.Duration
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.glyph.api.GlyphApiClient
import app.group.CryptoService
import app.settings.ui.SettingsViewModel
import app.settings.ui.ViewModelFactories
import io.galrano.models.AuthType
import io.galrano.app.Screen
import io.galrano.auth.AuthenticationActivity
import io.galrano.glyph_crypto.GlyphCryptoRunner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import tasks.ApiFactory

/** The settings jobs, from the app's start signed in against the server stand-in. */
@RunWith(GlyphCryptoRunner::class)
@org.robolectric.annotation.Config(shadows = [TestPasskeys::class])
class SettingsJobsTest {
    /**
     * Created for each test instance, so every test starts with an empty server and fresh app
     * singletons.
     */
    private val server = Screen.serve()
    private val email = "ann@example.com"

    @After fun stop() = server.stop()

    /**
     * view throws if the id is missing; the cast fails if the view is not a TextView.
     */
    private fun text(a: Activity, id: String) = (Screen.view(a, id) as TextView).text.toString()

    /** Signs in through the sign-in screen, then opens settings by taps: "Not now", then the group list's profile footer. */
    private fun settings(signedIn: (String) -> Unit = {}): Activity {
        // The user id is kept for signedIn, so a test can give this user devices or
        // authenticators.
        val userID = Screen.user(server, email, "Secret-pass12")
        var a = Screen.signIn(Screen.start("emailPasswordFragment"), email, "Secret-pass12")
        // With no condition, settle runs the whole 2 s.
        a = Screen.settle(a, 2000) // the sign-in's background work (device keys) ends
        // This runs after sign-in but before Settings opens, so whatever it adds to the server is
        // in the data Settings fetches.
        signedIn(userID)
        Screen.click(a, "not_now_button")
        a = Screen.openSettingsFromGroupList(Screen.settle(a, 20000) { Screen.destination(it) == "groupsListFragment" })
        // Settings counts as loaded once deviceCount shows text; runCatching covers the time
        // before the view exists.
        return Screen.settle(a, 8000) { runCatching { text(it, "deviceCount") }.getOrNull().orEmpty() != "" }
    }

    @Test
    fun openSettingsShowsVersionAndCounts() {
        val a = settings()
        // The version name and code are compared as literal text, so any version change alters
        // this expectation.
        assertEquals("Version v1.0.25 (500025)", text(a, "versionTextView"))
        // The expected count comes from the server through the same client, because sign-in itself
        // registers this device.
        assertEquals(runBlocking { ApiFactory.client().requestDevices().size }.toString(), text(a, "deviceCount"))
        // With no passkeys added, the count shows empty text, not 0.
        assertEquals("", text(a, "passKeyCount"))
    }

    @Test
    fun settingsSplitsTheAuthenticators() {
        // Two keys, one of them flagged platform, plus an OTP secret.
        settings { server.addAuthenticator(it, "key-1"); server.addAuthenticator(it, "key-2", platform = true); server.setOtp(it, "123456") }
        // A model from the app's own factory reads the same server state: key-1 counts as
        // cross-platform, key-2 as platform, and the OTP secret shows as a pending TOTP.
        val model = ViewModelFactories.settingsViewModelFactory().create(SettingsViewModel::class.java)
        assertEquals(listOf("key-1"), model.crossPlatformAuths.map { it._id })
        assertEquals(listOf("key-2"), model.platformAuths.map { it._id })
        assertEquals(AuthType.totp, model.pendingAuth?.idtype)
    }

    @Test
    fun logOutFromSettings() {
        var a = settings()
        // The tap must end on AuthenticationActivity's sign-in screen with the client no longer
        // authenticated.
        Screen.click(a, "fputcButton")
        a = Screen.settle(a, 5000) { it is AuthenticationActivity && Screen.destination(it) == "emailPasswordFragment" }
        assertTrue(a is AuthenticationActivity)
        assertEquals("emailPasswordFragment", Screen.destination(a)) // the sign-in screen
        assertFalse(ApiFactory.client().isAuthenticated())
    }

    @Test
    fun changePasswordKeepsTheRulesAndRefusesAMismatch() {
        var a = settings()
        Screen.click(a, "secureStartupButton")
        // Waits until the change-password button's view exists, since view throws before then.
        a = Screen.settle(a, 3000) { runCatching { Screen.view(it, "changePwdBtn") }.isSuccess }
        val change = Screen.view(a, "changePwdBtn")
        Screen.type(a, "currentPassword", "Secret-pass12")
        // A short password fails the rules, so even a matching confirmation keeps the button
        // disabled.
        Screen.type(a, "password", "short")
        Screen.type(a, "confirmPass", "short")
        assertFalse(change.isEnabled)
        // A valid password whose confirmation differs by one character still keeps it disabled.
        Screen.type(a, "password", "New-secret-pass3")
        Screen.type(a, "confirmPass", "New-secret-pass4")
        assertFalse(change.isEnabled)
        (Screen.view(a, "confirmPass") as EditText).onEditorAction(EditorInfo.IME_ACTION_DONE) // the keyboard's done key
        // The done key must not start a change while the pair is invalid; a visible progress
        // indicator would mean it did.
        assertNotEquals("no change starts", View.VISIBLE, Screen.view(a, "progressIndicator").visibility)
        Screen.type(a, "confirmPass", "New-secret-pass3")
        // Only a valid, matching pair enables the button.
        assertTrue(change.isEnabled)
        Screen.click(a, "changePwdBtn")
        a = Screen.settle(a, 5000) { Screen.destination(it) == "settingsFragment" }
        assertEquals("settingsFragment", Screen.destination(a))
        // A new client signing in with the new password proves the server accepted the change.
        assertNotNull(runBlocking { GlyphApiClient(CryptoService()).logIn(email, "New-secret-pass3", null) })
    }

    /** The row at position of the screen's list (devicesRecyclerView), laid out. */
    private fun row(a: Activity, position: Int): View =
        (Screen.view(a, "devicesRecyclerView") as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    private fun clickIn(a: Activity, position: Int, idName: String): Activity {
        // requireViewById throws if the row has no view with this id.
        val button = row(a, position).requireViewById<View>(a.resources.getIdentifier(idName, "id", a.packageName))
        assertTrue("$idName is hidden", button.isShown) // a user taps only what shows
        button.performClick()
        // Without a condition, settle gives the tap's work the full 3 s.
        return Screen.settle(a, 3000)
    }

    private fun open(a: Activity, row: String, destination: String): Activity {
        Screen.click(a, row)
        return Screen.settle(a, 5000) { Screen.destination(it) == destination }
    }

    @Test
    fun seeTheDevicesAndRemoveOne() {
        var old = ""
        // The old device is added before Settings loads; tlsButton opens the device list.
        var a = open(settings { old = server.addDevice(it, "Old phone", Instant.parse("2024-01-05T15:07:00Z")) }, "tlsButton", "monitoringFragment")
        assertTrue(Screen.texts(a).toString(), Screen.texts(a).contains("Old phone"))
        // Row 1 because the device that sign-in registered is newer than the January 2024 one.
        a = clickIn(a, 1, "deleteBtn") // newest first: this device, then the old phone
        assertFalse(server.hasDevice(old))
        assertFalse(Screen.texts(a).contains("Old phone"))
        // Only the device from sign-in remains.
        assertEquals(1, (Screen.view(a, "devicesRecyclerView") as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun deviceDateLineIsTheLocalTimeOfTheLastChange() {
        // A fixed zone makes the text predictable: 15:07 UTC on 5 Jan 2024 is 10:07 in New York,
        // which is UTC−5 in winter.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        val model = SettingsViewModel()
        model.devices.add(DeviceItem(Device("d1", "u1", displayString = "Old phone", modified = Instant.parse("2024-01-05T15:07:00Z"))))
        val adapter = DeviceListAdapter(model) { }
        // The FrameLayout is only the parent needed to inflate the row; view type 0.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        // The format is weekday, month, day, year, then hour:minute with AM/PM and no space before
        // it.
        assertEquals("Fri, Jan 5, 2024 10:07AM", (holder as DeviceViewHolder).lastSeenView.text.toString())
    }

    @Test
    fun seeTheLocalGroupsAndDeleteOne() {
        var a = settings {
            runBlocking {
                val c = ApiFactory.client()
                val g = Group("Design team", "").apply { accountID = c.fetchAccountMemberships()[0].accountID }
                // Registers the group on the server under this device's id. createGroup then
                // builds its tree with the local device as the only member, and insertGroup stores
                // the tree locally.
                c.api.updateGroup(g, c.groupManager.deviceID())
                val tree = c.groupManager.repository.createGroup(g, arrayListOf(c.groupManager.buildLocalDevice(c.userId!!)), c.groupManager)
                (c.groupStore as GroupStore).insertGroup(tree)
            }
        }
        // visible lists the row's shown TextViews in layout order: its label, then the count of
        // local groups.
        assertEquals(listOf("Local groups", "1"), Screen.visible(Screen.view(a, "vpnButton")).filterIsInstance<TextView>().map { it.text.toString() })
        a = open(a, "vpnButton", "linkedAccountsFragment")
        assertTrue(Screen.texts(a).toString(), Screen.texts(a).contains("Design team"))
        // Row 0 is the only group.
        a = clickIn(a, 0, "deleteBtn")
        assertFalse(Screen.texts(a).contains("Design team"))
        // back to settings, which reads the local groups again, and into the list once more
        a = Screen.settle(a.also { it.onBackPressed() }, 8000) { Screen.destination(it) == "settingsFragment" && runCatching { text(it, "deviceCount") }.getOrNull().orEmpty() != "" }
        a = open(a, "vpnButton", "linkedAccountsFragment")
        // Reopening the list shows that the deletion reached the store, not only the list on
        // screen.
        assertFalse(Screen.texts(a).toString(), Screen.texts(a).contains("Design team"))
    }

    @Test
    fun addAPasskeyRemoveOneAndRemoveAPlatformAuthenticator() {
        var me = ""
        var a = open(settings { me = it; server.addAuthenticator(it, "key-1"); server.addAuthenticator(it, "key-2", platform = true) },
            "mainContent", "mfaDevicesFragment")
        // Queues the id that the next passkey request receives.
        TestPasskeys.makeNext("key-new")
        // leftBtn on the passkeys header adds one passkey, giving six rows.
        a = clickIn(a, 0, "leftBtn") // rows: passkeys header, key-1, key-new | device header, key-2 | app header
        assertEquals(setOf("key-1", "key-2", "key-new"), server.authenticatorsOf(me))
        assertEquals(6, (Screen.view(a, "devicesRecyclerView") as RecyclerView).adapter!!.itemCount)
        // After key-1 is deleted, the rows are: passkeys header, key-new, device header, key-2,
        // app header; index 3 is key-2.
        a = clickIn(a, 1, "deleteBtn")
        assertEquals(setOf("key-2", "key-new"), server.authenticatorsOf(me))
        a = clickIn(a, 3, "deleteBtn")
        assertEquals(setOf("key-new"), server.authenticatorsOf(me))
        // Four rows left: three headers and key-new.
        assertEquals(4, (Screen.view(a, "devicesRecyclerView") as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun theYubiKeySheetRegistersAKeyAndClosesWithoutOne() {
        var me = ""
        var a = open(settings { me = it }, "mainContent", "mfaDevicesFragment")
        // With no key present, the tap shows a toast and opens no sheet.
        a = clickIn(a, 0, "rightBtn")
        assertEquals(Screen.texts(a).toString(), "No YubiKey found", ShadowToast.getTextOfLatestToast())
        assertTrue(sheets(a).isEmpty())
        YubiKeyReader.present = true
        TestPasskeys.makeNext("yubikey-1")
        // finally resets the flag even if the tap fails, so no other test sees a key present.
        try { a = clickIn(a, 0, "rightBtn") } finally { YubiKeyReader.present = false }
        assertEquals(setOf("yubikey-1"), server.authenticatorsOf(me))
        assertTrue(sheets(a).isEmpty()) // closed once the key is read
        assertTrue(Screen.texts(a).toString(), Screen.texts(a).contains(email)) // the key's row (named by its account's email)
    }

    /**
     * The sheet sits two fragment managers deep, under the nav host's child and then the
     * destination's child; only that depth is searched.
     */
    private fun sheets(a: Activity) = (a as FragmentActivity).supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }.filterIsInstance<YubiKeyBottomSheetFragment>()

    @Test
    fun setUpAnAuthenticatorApp() {
        var me = ""
        var a = open(settings { me = it }, "mainContent", "mfaDevicesFragment")
        // With no keys, the rows are the three headers, and row 2 is the authenticator-app header.
        a = clickIn(a, 2, "rightBtn")
        assertEquals("otpAuthFragment", Screen.destination(a))
        assertNotNull((Screen.view(a, "qrCodeView") as ImageView).drawable)
        Screen.click(a, "nextButton")
        // nextButton puts the secret on the clipboard; it is read back as a user would paste it.
        val secret = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The code typed here can never be right: 111111 if the current code is 000000, otherwise
        // 000000.
        Screen.type(a, "verificationCodeEditText", if (server.otpCode(secret) == "000000") "111111" else "000000")
        Screen.click(a, "cancelButton")
        a = Screen.settle(a, 3000)
        assertEquals("otpAuthFragment", Screen.destination(a))
        // After a wrong code, the screen stays put and the server holds no secret.
        assertNull(server.otpSecretOf(me))
        // the right code on the same screen, for the secret still shown
        Screen.type(a, "verificationCodeEditText", server.otpCode(secret))
        Screen.click(a, "cancelButton")
        a = Screen.settle(a, 5000) { Screen.destination(it) == "mfaDevicesFragment" }
        // The server now holds exactly the secret the screen copied.
        assertEquals(secret, server.otpSecretOf(me))
    }

    @Test
    fun editTheProfileAndOpenTheAvatar() {
        var a = open(settings(), "passwordButton", "profileFragment")
        Screen.type(a, "firstName", "Annie")
        Screen.type(a, "timezone", "Europe/Paris")
        // Runs 3 s of virtual time, so the delayed save fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the name is saved two seconds after the last change
        a = Screen.settle(a, 3000)
        val client = ApiFactory.client()
        // The membership from the activity's LandingViewModel gives the account and user ids used
        // to read the member back.
        val m = ViewModelProvider(a as FragmentActivity, ApiFactory.viewModelFactory())[LandingViewModel::class.java].membership!!
        // Each call fetches the member from the server again; !! fails if the member is missing.
        val onServer = { runBlocking { client.api.getMember(m.accountID, m.userID)!! } }
        assertEquals("Annie", onServer().firstname)
        assertEquals("Europe/Paris", onServer().timezone)
        Screen.click(a, "profileAvatar")
        a = Screen.settle(a, 3000) { Screen.destination(it) == "changeProfilePicFragment" }
        assertEquals("changeProfilePicFragment", Screen.destination(a)) // picking and saving: ProfilePicJobTest
    }
}
