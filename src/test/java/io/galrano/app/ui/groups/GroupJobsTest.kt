/*
 * Drives the app from its start screen through sign-in to the group list, and checks that the list
 * shows a group created on the server for the user's account next to its fixed headings. One
 * helper, groupList, does all setup and navigation in a set order. The single test only asserts on
 * the screen that helper returns.
 */
package io.galrano.app.ui.groups

import android.app.Activity
import tasks.ApiFactory
import core.listMemberships
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import io.galrano.models.Group
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The group screens' jobs, from the app's start, signed in against the server stand-in. */
@RunWith(GlyphCryptoRunner::class)
class GroupJobsTest {
    /**
     * Each test instance starts its own server, and stop ends it after the test, so no server
     * state carries over between tests.
     */
    private val server = Screen.serve()

    @After fun stop() = server.stop()

    /** Signs Ann in; before the group list opens, Ann's account gets a group on the server. */
    private fun groupList(groupName: String? = null): Activity {
        Screen.user(server, "ann@example.com", "Secret-pass12")
        var a = Screen.signIn(Screen.start("emailPasswordFragment"), "ann@example.com", "Secret-pass12")
        // The group is created after sign-in but before the group list opens, so the list's first
        // load already includes it; with a null name no group is created.
        groupName?.let { name -> runBlocking {
            val client = ApiFactory.client()
            // The group goes into the account of the first membership the client lists; an empty
            // membership list makes [0] throw.
            val group = Group(name, "").also { it.accountID = client.listMemberships()[0].accountID }
            client.authApi.updateGroup(group, client.currentDeviceId)
        } }
        Screen.settle(a, 2000)
        Screen.click(a, "not_now_button")
        // Without a group name, the wait is for the list's own "Groups" heading instead.
        return Screen.settle(a, 40000) { Screen.destination(it) == "groupsListFragment" && Screen.texts(it).contains(groupName ?: "Groups") }
    }

    @Test
    fun seeYourGroups() {
        val a = groupList("Design team")
        assertEquals(Screen.texts(a).toString(), "groupsListFragment", Screen.destination(a))
        val texts = Screen.texts(a)
        assertTrue(texts.toString(), texts.containsAll(listOf("Groups", "Design team", "Direct messages")))
    }
}
