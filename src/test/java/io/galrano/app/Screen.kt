package io.galrano.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.glyph.api.GlyphApiClient
import app.groups.GroupsViewModelFactory
import app.landing.LandingViewModelFactory
import app.messaging.sync.GlyphMessageClient
import app.group.CryptoService
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.GlyphServer

/** Drives the app's real screens under Robolectric, for the start command and the job tests. */
object Screen {
    /** The server stand-in on a loopback port, with the app pointed at it and a fresh app process. */
    fun serve(tokenSeconds: Int = 3600): GlyphServer = GlyphServer(tokenSeconds = tokenSeconds).start().also {
        System.setProperty("glyph.api.scheme", "http")
        System.setProperty("glyph.api.host", it.host)
        // Run after the properties are set, so the next client is built against the new host.
        restart()
    }

    /** A new process: no client, landing or groups view models left from before; the stored preferences stay. */
    fun restart() {
        // Clears the private static field current by reflection (null receiver for a static
        // field); renaming that field breaks this.
        GlyphMessageClient::class.java.getDeclaredField("current").apply { isAccessible = true }.set(null, null)
        LandingViewModelFactory.instance = null
        GroupsViewModelFactory.instance = null
        app.settings.ui.SettingsViewModelFactory.instance = null
    }

    /** The launcher intent Android starts the app with, given a link's data. */
    fun launcher(data: String? = null): Intent = RuntimeEnvironment.getApplication().let { ctx ->
        ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!.also { i -> data?.let { i.data = android.net.Uri.parse(it) } }
    }

    /** Starts the app as Android would and lets it reach the screen named by destination. */
    fun start(destination: String, data: String? = null): Activity = settle(launch(launcher(data)), 8000) { destination(it) == destination }

    fun click(activity: Activity, idName: String) = view(activity, idName).performClick()

    /** Signs in on the sign-in screen and waits for the signed-in app (its first screen, the notification prompt). */
    fun signIn(activity: Activity, email: String, password: String): Activity {
        type(activity, "email", email)
        type(activity, "password", password)
        click(activity, "login")
        return settle(activity, 10000) { it is MainActivity && destination(it) == "messagingPermissionFragment" }
    }

    /** Opens Settings from the group list by taps: its profile footer, once the footer shows the member. */
    fun openSettingsFromGroupList(groupList: Activity): Activity {
        settle(groupList, 10000) { view(it, "profileFooter").isShown }
        click(groupList, "profileFooter")
        return settle(groupList, 8000) { destination(it) == "settingsFragment" }
    }

    /** A list's row as laid out on screen. */
    fun row(activity: Activity, listId: String, index: Int): View = (view(activity, listId) as ViewGroup).let { list ->
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) // a frame: the list lays out its rows
        list.getChildAt(index) ?: error("no row $index in $listId: ${(list as androidx.recyclerview.widget.RecyclerView).adapter?.itemCount} items, ${list.width}x${list.height}, layout requested ${list.isLayoutRequested}")
    }

    /** What the operator and an invite would do: an account with a user who signs in with email and password. */
    fun user(server: GlyphServer, email: String, password: String, account: String = "Acme"): String = runBlocking {
        val acct = server.addAccount(account)
        server.addInvite(acct, "code-$email")
        val api = GlyphApiClient(CryptoService())
        // The invite code is validated for its token, and that token creates the user, as an
        // invited user would.
        api.createUser(acct, api.validateInviteCode("code-$email")!!.token, "Ann", "Lee", arrayOf(email), password)
        // Returns the ID the server recorded for this email.
        server.userIdOf(email)!!
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Runs the main looper and the app's background work for up to ms, following started activities, until done holds. */
    fun settle(first: Activity, ms: Long = 3000, done: (Activity) -> Boolean = { false }): Activity {
        var activity = first
        val end = System.currentTimeMillis() + ms
        // done is checked before each round, so a condition that already holds costs one final
        // idle only.
        while (System.currentTimeMillis() < end && !done(activity)) {
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity removes the intent it returns, so each started activity is
            // launched once and then followed.
            shadowOf(activity).nextStartedActivity?.let { activity = launch(it) }
            // Gives background threads time to post their results to the main looper.
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle() // the destination's fragment view, created after the navigation
        return activity
    }

    fun view(activity: Activity, idName: String): View =
        activity.window.decorView.findViewById(activity.resources.getIdentifier(idName, "id", activity.packageName))
            ?: error("no view $idName on screen")

    fun type(activity: Activity, idName: String, text: String) = (view(activity, idName) as EditText).setText(text)

    /** The navigation destination's entry name (landingFragment, emailPasswordFragment ...). */
    fun destination(activity: Activity): String? =
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<NavHostFragment>()?.firstOrNull()
            ?.navController?.currentDestination?.let { activity.resources.getResourceEntryName(it.id) }

    fun visible(root: View): List<View> =
        if (!root.isShown) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visible(g.getChildAt(it)) } } ?: emptyList())

    /** Visible texts in layout order, an empty field by its hint in brackets. */
    fun texts(activity: Activity): List<String> = visible(activity.window.decorView).filterIsInstance<TextView>()
        .map { v -> v.text?.toString().orEmpty().ifEmpty { v.hint?.let { "[$it]" } ?: "" } }.filter { it.isNotBlank() }
}
