/*
 * Runs member-management flows end to end. A second client is signed up into the first user's
 * account through an invite. The first user then signs in through the email screen, reaches the
 * group list, creates a group, and either edits its members or leaves it. The helpers chain in a
 * fixed order: groupList, then newGroup, then pick, menu and confirm drive the screens. Meanwhile,
 * members reads the shared AccountMemberViewModel to tell when loading is done, and the results
 * are checked through the second client's API.
 */
package io.galrano.app.ui.groups

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.groups.AccountMemberViewModel
import app.groups.AccountMemberViewModelFactory
import app.groups.GroupMemberViewHolder
import app.messaging.sync.GlyphMessageClient
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import io.galrano.app.R
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import io.galrano.models.GroupMemberType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.app.AlertDialog as PlatformDialog
import androidx.appcompat.app.AlertDialog

/** The member screens' jobs, from the app's start: Ann signed in, Bo (another user of her account) on his own device. */
@RunWith(GlyphCryptoRunner::class)
class MemberJobsTest {
    /**
     * Clears the factory's shared view model for each test, so members from an earlier test are
     * not reused.
     */
    private val server = Screen.serve().also { AccountMemberViewModelFactory.instance = null }
    private lateinit var bo: GlyphMessageClient

    @After fun stop() = server.stop()

    /** Ann signs in and reaches the group list; Bo signs up in her account and registers his device. */
    private fun groupList(): Activity {
        Screen.user(server, "ann@example.com", "Secret-pass12")
        val account = server.accountOf(server.userIdOf("ann@example.com")!!)
        server.addInvite(account, "bo-code")
        // A separate client with its own preferences file acts as a second device, set up from the
        // same application.
        bo = GlyphMessageClient().apply { setupFrom(RuntimeEnvironment.getApplication(), false); prefs = RuntimeEnvironment.getApplication().getSharedPreferences("bo", 0) }
        // Runs the main looper's queued tasks before the invited client signs in.
        shadowOf(Looper.getMainLooper()).idle()
        // The invite code is traded for a token, the pair's second value, which signs the new user
        // into the account; didLogin(false) is then called on that client.
        runBlocking { bo.signInWithAccount(account, bo.requestInviteCode("bo-code").second as String, "Bo", "", arrayOf("bo@example.com"), ""); bo.didLogin(false) }
        var a = Screen.start("emailPasswordFragment")
        Screen.type(a, "email", "ann@example.com")
        Screen.type(a, "password", "Secret-pass12")
        Screen.click(a, "login")
        // The predicate requires both MainActivity and the messaging permission screen.
        a = Screen.settle(a, 10000) { it.isMain() && Screen.destination(it) == "messagingPermissionFragment" }
        Screen.settle(a, 2000)
        Screen.click(a, "not_now_button")
        return Screen.settle(a, 40000) { Screen.destination(it) == "groupsListFragment" && Screen.texts(it).contains("Groups") }
            .also { assertEquals(Screen.texts(it).toString(), "groupsListFragment", Screen.destination(it)) }
    }

    private fun Activity.isMain() = this is io.galrano.app.MainActivity

    /**
     * Reads the factory's shared instance, so it sees the state the screens built.
     */
    private fun members(a: Activity): AccountMemberViewModel =
        AccountMemberViewModelFactory.getInstance().create(AccountMemberViewModel::class.java)

    /** Types into the member search and picks its first suggestion. */
    private fun pick(a: Activity, text: String) {
        val field = Screen.view(a, "addMemberInput") as MaterialAutoCompleteTextView
        field.requestFocus()
        field.setText(text)
        (field.adapter as android.widget.Filterable).filter.filter(text) // as typing does with the window focused
        // Finds the adapter index whose Membership first name equals the typed text exactly; it
        // stays null until the filter has published results.
        val found = { (0 until field.adapter.count).firstOrNull { (field.adapter.getItem(it) as? io.galrano.models.Membership)?.firstname == text } }
        // Each poll advances the main looper by 100 ms so the filter's results get delivered.
        Screen.settle(a, 5000) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); found() != null }
        // Calls the item click listener directly, with a throwaway ListView wrapping the adapter,
        // in place of a tap on the dropdown.
        field.onItemClickListener.onItemClick(ListView(a).apply { adapter = field.adapter }, null, found()!!, 0)
    }

    private fun menu(a: Activity, toolbar: String, item: Int) = (Screen.view(a, toolbar) as Toolbar).menu.let {
        // Fails if the item is hidden, so a test never triggers an action the user could not
        // reach.
        assertTrue("menu item hidden", it.findItem(item).isVisible) // a user taps only what shows
        it.performIdentifierAction(item, 0)
    }

    /** New group "Design team" from the group list's button, on to its members screen. */
    private fun newGroup(a: Activity): Activity {
        Screen.click(a, "addGroupButton")
        Screen.settle(a, 3000) { Screen.destination(it) == "newGroupFragment" }
        Screen.type(a, "nameInput", "Design team")
        Screen.click(a, "createButton")
        // The wait needs the members screen, a non-empty member list and a row starting with the
        // creator's first name.
        return Screen.settle(a, 20000) { Screen.destination(it) == "groupMembersFragment" && members(it).members.isNotEmpty() && Screen.texts(it).any { t -> t.startsWith("Ann") } }
    }

    @Test
    fun createAGroupWithMembersAndTheirRolesAndDevices() {
        val a = newGroup(groupList())
        assertTrue(Screen.texts(a).toString(), Screen.texts(a).contains("Members of Design team"))
        pick(a, "Bo")
        // Two members, with the second one loaded, mean the picked user's devices are available
        // before his row is opened.
        Screen.settle(a, 8000) { members(it).members.size == 2 && members(it).members[1].loaded }
        // Bo's row opens his devices; "Add to chat" selects the new one
        val list = Screen.view(a, "memberList") as RecyclerView
        // Adapter position 1 is the picked user, after the creator at 0.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Screen.settle(a, 3000) { Screen.destination(it) == "deviceMemberFragment" }
        assertTrue(Screen.texts(a).toString(), Screen.texts(a).any { it.startsWith("Devices of Bo") })
        menu(a, "nav_toolbar", R.id.action_toggle_member)
        Screen.settle(a, 3000) { Screen.destination(it) == "groupMembersFragment" }
        // Bo becomes a manager, then the members are saved
        val row = (Screen.view(a, "memberList") as RecyclerView).findViewHolderForAdapterPosition(1) as GroupMemberViewHolder
        assertTrue(row.memberTypeDropDown.isEnabled)
        // Choosing the manager entry from the row's popup changes the dropdown's text, which is
        // checked next.
        row.popupMenu.menu.performIdentifierAction(R.id.role_manager, 0)
        assertEquals("Manager", row.memberTypeDropDown.text.toString())
        menu(a, "navToolbar", R.id.group_members_save)
        // Done once MainActivity's members fragment no longer has pendingFlag set.
        Screen.settle(a, 20000) { it.isMain() && !(it as FragmentActivity).let { f -> host(f).pendingFlag } }
        runBlocking {
            // single() asserts that the second user belongs to exactly one group, the new one.
            val gm = bo.api.listGroupMemberships(members(a).accountID)!!.single()
            assertEquals("Design team", gm.groupname)
            assertEquals(GroupMemberType.manager, gm.groupMemberType)
            // The second client fetches messages first, so loadTree can find the group on that
            // device.
            bo.fetchNewMessages()
            assertNotNull(bo.groupManager.loadTree(gm.groupID))
        }
    }

    /**
     * The members fragment is found among the NavHostFragment's children; first() throws if it is
     * not shown.
     */
    private fun host(f: FragmentActivity): GroupMembersFragment =
        f.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first().childFragmentManager.fragments.filterIsInstance<GroupMembersFragment>().first()

    private fun confirm() {
        // The latest dialog must be an appcompat AlertDialog; its positive button confirms.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(PlatformDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun leaveAGroup() {
        val a = newGroup(groupList())
        menu(a, "navToolbar", R.id.group_members_leave)
        // Idles the looper so the confirmation dialog exists before confirm looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        confirm()
        Screen.settle(a, 10000) { Screen.destination(it) == "groupsListFragment" }
        assertEquals("groupsListFragment", Screen.destination(a))
        // After leaving, the account's membership list on the server is empty.
        runBlocking { assertTrue(GlyphMessageClient.instance().api.listGroupMemberships(members(a).accountID)!!.isEmpty()) }
    }
}
