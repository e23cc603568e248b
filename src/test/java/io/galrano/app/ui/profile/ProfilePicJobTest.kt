package io.galrano.app.ui.profile

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.messaging.sync.GlyphMessageClient
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The profile picture's save (app.navigation.ViewClickListener's default kind, which
 * ChangeProfilePicFragment sets on its save button), from the app's start signed in against the
 * server stand-in, after picking the picture through the fragment's photo picker.
 */
@RunWith(GlyphCryptoRunner::class)
class ProfilePicJobTest {
    /**
     * Each test instance gets its own server, and stop() ends it after every test.
     */
    private val server = Screen.serve()

    @After fun stop() = server.stop()

    @Test
    fun savingCropsThePictureAndUploadsTheAvatar() {
        val me = Screen.user(server, "ann@example.com", "Secret-pass12")
        var a = Screen.signIn(Screen.start("emailPasswordFragment"), "ann@example.com", "Secret-pass12")
        Screen.settle(a, 2000)
        // This skips the messaging permission screen so the app moves on to the group list.
        Screen.click(a, "not_now_button")
        a = Screen.openSettingsFromGroupList(Screen.settle(a, 20000) { Screen.destination(it) == "groupsListFragment" })
        Screen.click(a, "passwordButton") // the profile row
        a = Screen.settle(a, 5000) { Screen.destination(it) == "profileFragment" }
        Screen.click(a, "profileAvatar")
        a = Screen.settle(a, 5000) { Screen.destination(it) == "changeProfilePicFragment" }
        val host = (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        // The shown destination is the nav host's primary navigation fragment. The cast fails if
        // the navigation did not reach ChangeProfilePicFragment.
        val fragment = host.childFragmentManager.primaryNavigationFragment as ChangeProfilePicFragment
        // the picker hands back a content URI for a picture, shown fitted to cover the 300x300 frame
        val uri = android.net.Uri.parse("content://photos.example/picked/1")
        shadowOf(a.contentResolver).registerInputStream(uri, java.io.ByteArrayInputStream(java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB).apply {
                // The left half is red and the right half is blue, so the colours of the saved
                // crop show which part of the picture was kept.
                for (x in 0 until 600) for (y in 0 until 400) setRGB(x, y, if (x < 300) 0xff0000 else 0x0000ff) }, "png", it) }.toByteArray()))
        Screen.click(a, "selectButton")
        // The picker activity the button started is answered with RESULT_OK and the picture's URI
        // as its data.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, android.app.Activity.RESULT_OK, android.content.Intent().setData(uri))
        a = Screen.settle(a, 2000) { fragment.bitmap != null }
        // A 600 × 400 picture covering 300 × 300 scales by 300 / 400 = 0.75 to 450 × 300, so the
        // shorter side is 300.
        assertEquals(300f, minOf(fragment.lastTouchX, fragment.lastTouchY))
        // This centres the picture horizontally: (300 - 450) / 2 = -75.
        assertEquals((300f - fragment.lastTouchX) / 2, fragment.offsetX)
        Screen.click(a, "saveButton")
        a = Screen.settle(a, 5000) { Screen.destination(it) == "profileFragment" }
        assertEquals("profileFragment", Screen.destination(a))
        val acct = runBlocking { GlyphMessageClient.instance().fetchAccountMemberships()[0].accountID }
        // the member's avatar URL serves the picture saved: the 300x300 crop of the red and blue halves
        val saved = javax.imageio.ImageIO.read(java.net.URL(runBlocking { GlyphMessageClient.instance().api.getMember(acct, me) }!!.avatarURL))
        // The centred crop spans scaled x 75..375 and the colour border sits at scaled x 225,
        // which is crop x 150. So x = 10 is red and x = 290 is blue. getRGB adds the opaque alpha
        // byte.
        assertEquals(listOf(300, 300, 0xffff0000.toInt(), 0xff0000ff.toInt()), listOf(saved.width, saved.height, saved.getRGB(10, 150), saved.getRGB(290, 150)))
    }
}
