package io.galrano.app.ui.profile

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.messaging.sync.GlyphMessageClient
import io.galrano.app.MainActivity
import io.galrano.app.R
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The profile picture's save (app.navigation.ViewClickListener's default kind, which
 * ChangeProfilePicFragment sets on its save button), from the app's start signed in against the
 * server stand-in. Picking the picture goes through CallbackDispatcher, which is out of the build:
 * the test puts a picked picture in place as that callback does.
 */
@RunWith(GlyphCryptoRunner::class)
class ProfilePicJobTest {
    private val server = Screen.serve()

    @After fun stop() = server.stop()

    @Test
    fun savingCropsThePictureAndUploadsTheAvatar() {
        val me = Screen.user(server, "ann@example.com", "Secret-pass12")
        var a = Screen.start("emailPasswordFragment")
        Screen.type(a, "email", "ann@example.com")
        Screen.type(a, "password", "Secret-pass12")
        Screen.click(a, "login")
        a = Screen.settle(a, 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        Screen.settle(a, 2000)
        Screen.click(a, "not_now_button")
        a = Screen.settle(a, 20000) { Screen.destination(it) == "groupsListFragment" }
        val host = (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        host.navController.navigate(R.id.profileFragment)
        host.navController.navigate(R.id.changeProfilePicFragment)
        a = Screen.settle(a, 2000)
        val fragment = host.childFragmentManager.primaryNavigationFragment as ChangeProfilePicFragment
        fragment.bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)
        fragment.fitImage(600, 400)
        Screen.click(a, "saveButton")
        a = Screen.settle(a, 5000) { Screen.destination(it) == "profileFragment" }
        assertEquals("profileFragment", Screen.destination(a))
        val acct = runBlocking { GlyphMessageClient.instance().fetchAccountMemberships()[0].accountID }
        assertNotNull(runBlocking { GlyphMessageClient.instance().api.getMember(acct, me) }!!.avatarURL)
    }
}
