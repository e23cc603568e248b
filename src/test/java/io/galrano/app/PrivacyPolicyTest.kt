/*
 * Checks the privacy policy screen in two ways. The first test signs in through the real screens,
 * dismisses the notification prompt, reaches Settings from the group list and taps the policy row,
 * then checks the destination, the URL the web view loaded and the toolbar's navigation icon. The
 * second test calls the web client's request interception directly for three asset pages and one
 * other host. Each test gets its own server, which is stopped after the test.
 */
package io.galrano.app

import android.webkit.WebView
import com.google.android.material.appbar.MaterialToolbar
import io.galrano.glyph_crypto.GlyphCryptoRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The privacy policy screen, opened by taps from the signed-in app: the group list's footer, then Settings. */
@RunWith(GlyphCryptoRunner::class)
class PrivacyPolicyTest {
    /**
     * A new server for each test instance; Screen.serve also points the app at it and clears the
     * app's singletons, so each test starts as a fresh process.
     */
    private val server = Screen.serve()

    @After fun stop() = server.stop()

    @Test
    fun showsThePolicyPageWithAnUpArrow() {
        // The user has to exist on the server before launch, because the sign-in below posts these
        // same credentials.
        Screen.user(server, "ann@example.com", "Secret-pass12")
        val a = Screen.start("emailPasswordFragment")
        Screen.type(a, "email", "ann@example.com")
        Screen.type(a, "password", "Secret-pass12")
        Screen.click(a, "login")
        // settle follows the activity that sign-in starts and returns it, so main, not a, is the
        // signed-in app from here on.
        var main = Screen.settle(a, 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        Screen.click(main, "not_now_button")
        // The group list must be the current destination before openSettingsFromGroupList waits
        // for its footer to show.
        main = Screen.openSettingsFromGroupList(Screen.settle(main, 20000) { Screen.destination(it) == "groupsListFragment" })
        Screen.click(main, "privacyPolicyButton")
        // The view lookup throws until the fragment's view exists, and runCatching turns that into
        // false, so this waits for the page view, not only the navigation.
        Screen.settle(main, 3000) { runCatching { Screen.view(it, "webView") }.isSuccess }
        assertEquals("privacyPolicyFragment", Screen.destination(main))
        assertEquals("https://policy-site.example/privacy-policy", shadowOf(Screen.view(main, "webView") as WebView).lastLoadedUrl)
        assertNotNull((Screen.view(main, "topAppBar") as MaterialToolbar).navigationIcon)
    }

    /** The asset loader serves the editor and message pages from the app's assets on the virtual host. */
    @Test
    fun assetLoaderServesTheEditorAndMessagePages() {
        // Built on its own, without a screen, so only the interception logic runs.
        val client = tasks.PrivacyPolicyWebClient(org.robolectric.RuntimeEnvironment.getApplication())
        for (page in listOf("editor/editor.html", "messages/display.html", "messages/displayLight.html")) {
            val r = client.shouldInterceptRequest(WebView(org.robolectric.RuntimeEnvironment.getApplication()), "https://appassets.androidplatform.net/assets/$page")
            // Each page is recognised by a function it defines: editor pages by setEditorContent,
            // message pages by setDisplayContent; r!! fails the test if a page was not
            // intercepted.
            assertEquals(true, String(r!!.data.readBytes()).contains(if (page.startsWith("editor")) "function setEditorContent" else "function setDisplayContent"))
        }
        // The same path on another host must return null, which leaves the load to the web view.
        assertEquals(null, client.shouldInterceptRequest(WebView(org.robolectric.RuntimeEnvironment.getApplication()), "https://other.example/assets/editor/editor.html"))
    }
}
