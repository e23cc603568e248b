package io.galrano.app.ui.groups

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.group.GroupStore
import app.groups.GroupSettingsViewModel
import app.groups.GroupSettingsViewModelFactory
import app.messaging.sync.GlyphMessageClient
import io.galrano.app.R
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import io.galrano.models.Group
import io.galrano.models.GroupMemberType
import io.galrano.models.GroupSettingsPayload
import io.galrano.models.GroupType
import io.galrano.models.MemberNotifyOptions
import io.galrano.models.ProtocolScheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The group settings screen's jobs, from the app's start, signed in against the server stand-in:
 * the group list's row opens the group, whose toolbar item About opens its settings.
 */
@RunWith(GlyphCryptoRunner::class)
class GroupSettingsJobsTest {
    private val server = Screen.serve()
    /**
     * A getter, so each use takes the current instance().
     */
    private val client get() = GlyphMessageClient.instance()
    private lateinit var acct: String
    private lateinit var gid: String

    @After fun stop() = server.stop()

    /** Ann signs in, owns the group "Design team" (on the server and in the protocol) and opens its settings by taps. */
    private fun settings(archiving: Boolean = true, isDM: Boolean = false, memberType: GroupMemberType? = null): Activity {
        GroupSettingsViewModelFactory.instance = null // a new process: no settings view model either
        val me = Screen.user(server, "ann@example.com", "Secret-pass12")
        // Without this the archive switch is hidden.
        if (archiving) server.allowArchiving("ann@example.com")
        var a = Screen.signIn(Screen.start("emailPasswordFragment"), "ann@example.com", "Secret-pass12")
        runBlocking {
            val session = client.groupManager
            // A DM hides the name, topic, type and protocol controls.
            val group = Group("Design team", "", if (isDM) GroupType.dm else GroupType.pub).also { it.accountID = client.fetchAccountMemberships()[0].accountID }
            client.api.updateGroup(group, session.deviceID())
            // With a memberType, Ann is also added as a plain group member, which narrows what
            // settings lets her change.
            memberType?.let { client.api.addGroupMember(group.accountID, group._id, me, group.groupname, it) }
            val tree = session.repository.createGroup(group, ArrayList(listOf(session.buildLocalDevice(me))), session)
            (client.groupStore as GroupStore).insertGroup(tree)
            // Both ids are kept so the group can be read back from the server and from the local
            // store.
            acct = group.accountID
            gid = group._id
        }
        Screen.settle(a, 2000)
        Screen.click(a, "not_now_button")
        a = Screen.settle(a, 40000) { Screen.destination(it) == "groupsListFragment" && Screen.texts(it).contains("Design team") }
        var row: View = Screen.visible(a.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == "Design team" }
        // From the text up to the nearest view that takes clicks.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        a = Screen.settle(a, 15000) { Screen.destination(it) == "groupFragment" }
        (Screen.view(a, "nav_toolbar") as Toolbar).menu.performIdentifierAction(R.id.menu_about, 0) // the toolbar's About
        // the settings shown: loaded, bound and wired, the progress bar hidden
        return Screen.settle(a, 20000) { Screen.destination(it) == "groupSettingsFragment" && runCatching { !Screen.view(it, "gsProgressIndicator").isShown }.getOrDefault(false) }
    }

    /** The main looper's clock moves on by ms (the debounce's delays), then the app's work settles until done. */
    private fun later(a: Activity, ms: Long, done: (() -> Boolean)? = null) {
        // Delayed posts on the main looper run only as its clock moves, so the debounce needs
        // this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        // With no condition this is a short 500 ms settle; with a condition it may wait up to 30
        // s.
        Screen.settle(a, if (done == null) 500 else 30000) { done?.invoke() ?: false }
    }

    private fun group() = runBlocking { client.api.getGroup(acct, gid)!! }
    private fun tree() = runBlocking { (client.groupStore as GroupStore).loadGroup(gid)!! }

    @Test
    fun renameAndDescribeSavedAfterTheDebounce() {
        val a = settings()
        Screen.type(a, "gsGroupname", "Interim")
        // At 1 s the first name is still pending.
        later(a, 1000)
        Screen.type(a, "gsGroupname", "Design crew")
        Screen.type(a, "gsGroupTopic", "Plans for the launch")
        // 2.5 s after the first name: it was dropped for the second, which is not due yet
        later(a, 1500)
        Screen.settle(a, 1000)
        // The first name never reached the server.
        assertEquals("Design team", group().groupname)
        // At 3.5 s the second edits are 2.5 s old, so they are due.
        later(a, 1000) { group().groupname == "Design crew" && group().desc == "Plans for the launch" }
        assertEquals("Design crew", group().groupname)
        assertEquals("Plans for the launch", group().desc)
        // The topic reaches the local tree as well.
        assertEquals("Plans for the launch", tree().desc)
    }

    @Test
    fun changeTheGroupType() {
        val a = settings()
        assertEquals(a.getString(R.string.settings_for, "Design team"), (Screen.view(a, "navToolbar") as Toolbar).title)
        assertEquals("Design team", (Screen.view(a, "gsGroupname") as TextView).text.toString())
        assertEquals(View.VISIBLE, Screen.view(a, "gsAdminContainer").visibility)
        later(a, 500) // a late rebind of the loaded settings checks the saved type again
        Screen.click(a, "groupTypePrivate")
        later(a, 0) { group().grouptype == GroupType.pri && tree().grouptype == GroupType.pri } // the server's copy, then the local one
        assertEquals(GroupType.pri, group().grouptype)
        assertEquals(GroupType.pri, tree().grouptype)
    }

    @Test
    fun changeTheProtocolScheme() {
        val a = settings()
        Screen.click(a, "protocolSharedSecret")
        // Only the local tree is awaited; the server's copy is checked after it.
        later(a, 0) { tree().protocolScheme == ProtocolScheme.mlsSharedSecret }
        assertEquals(ProtocolScheme.mlsSharedSecret, group().protocolScheme)
        assertEquals(ProtocolScheme.mlsSharedSecret, tree().protocolScheme)
        // The help text follows the scheme chosen.
        assertEquals(a.getString(R.string.proto_sharedsecret), (Screen.view(a, "gsProtocolHelp") as TextView).text.toString())
    }

    @Test
    fun changeYourNotificationLevel() {
        val a = settings()
        // Read from Ann's group memberships on the server.
        fun notifyOn() = runBlocking { client.api.listGroupMemberships(acct)!!.first { it.groupID == gid }.notifyOn }
        Screen.click(a, "notifyMentions")
        later(a, 0) { notifyOn() == MemberNotifyOptions.mentions }
        assertEquals(MemberNotifyOptions.mentions, notifyOn())
    }

    @Test
    fun archiveTheGroup() {
        val a = settings()
        // Visible because settings() allowed archiving.
        assertEquals(View.VISIBLE, Screen.view(a, "gsAllowArchive").visibility)
        Screen.click(a, "gsAllowArchive")
        later(a, 0) { group().archiving }
        assertEquals(true, group().archiving)
        // A second tap turns archiving off again, on the server too.
        Screen.click(a, "gsAllowArchive")
        later(a, 0) { !group().archiving }
        assertEquals(false, group().archiving)
    }

    @Test
    fun controlsHiddenWithoutInfoWriteOrArchiving() {
        // a plain member (info read only) of an account that may not archive
        val a = settings(archiving = false, memberType = GroupMemberType.user)
        assertEquals(View.GONE, Screen.view(a, "gsAdminContainer").visibility)
        assertEquals(View.GONE, Screen.view(a, "gsAllowArchive").visibility)
        // Every member keeps the notification choice.
        assertEquals(View.VISIBLE, Screen.view(a, "gsNotificationRadioGroup").visibility)
    }

    @Test
    fun directMessageHidesTheGroupIdentity() {
        val a = settings(isDM = true)
        for (id in listOf("gsGroupnameLayout", "gsGroupTopicLayout", "gsGroupTypeRadioGroup", "gsProtocolRadioGroup"))
            assertEquals(id, View.GONE, Screen.view(a, id).visibility)
        // A DM keeps the notification choice.
        assertEquals(View.VISIBLE, Screen.view(a, "gsNotificationRadioGroup").visibility)
    }

    @Test
    fun refreshReloadsTheGroup() {
        val a = settings()
        val old = tree()
        // another manager turned archiving on after the settings were shown
        runBlocking { client.api.updateGroupSettings(acct, gid, GroupSettingsPayload(null, null, null, null, null, true)) }
        // actionButton starts the refresh.
        Screen.click(a, "actionButton")
        Screen.click(a, "gsAllowArchive") // a change while the refresh runs
        // The wait ends when the notice hides or a toast shows, and the asserts then tell which
        // one happened.
        later(a, 0) { Screen.view(a, "refreshNotice").visibility == View.GONE || ShadowToast.getTextOfLatestToast() != null }
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, Screen.view(a, "refreshNotice").visibility)
        assertTrue((Screen.view(a, "gsAllowArchive") as CompoundButton).isChecked)
        // the group was made anew from the server's: new secrets, the server's settings
        assertTrue(tree().archiving)
        // New secrets show the tree was built anew, not patched.
        assertNotEquals(old.dataSecrets.single().id, tree().dataSecrets.single().id)
    }

    @Test
    fun typeKeptWhenTheServerFails() {
        val a = settings()
        // With the server down, the type change must fail.
        server.stop()
        Screen.click(a, "groupTypePrivate")
        later(a, 0) { ShadowToast.getTextOfLatestToast()?.startsWith("Error updating group type") == true }
        assertEquals(true, ShadowToast.getTextOfLatestToast()?.startsWith("Error updating group type"))
        // the view model's type changes only once the server took it
        assertEquals(GroupType.pub, GroupSettingsViewModelFactory.instance!!.create(GroupSettingsViewModel::class.java).grouptype)
        // The local tree keeps the old type too.
        assertEquals(GroupType.pub, tree().grouptype)
    }
}
