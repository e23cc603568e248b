package io.galrano.app.ui.groups

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.groups.AccountMemberViewModel
import app.groups.AccountMemberViewModelFactory
import app.groups.DeviceItem
import app.groups.GroupMemberItem
import app.messaging.sync.GlyphMessageClient
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import io.galrano.models.Device
import io.galrano.models.GroupMemberType
import io.galrano.models.GroupPKI
import io.galrano.models.GroupSubmissionType
import io.galrano.models.MemberType
import io.galrano.models.Membership
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.temporal.ChronoUnit

/** The member screens' rules: the direct message's members hash, preselected devices, controls hidden by permission. */
@RunWith(GlyphCryptoRunner::class)
class MemberRulesTest {
    private fun member(userID: String) = Membership("m$userID", "acct", userID, "Acme", userID, "", null, MemberType.paid, null, null, null, null, null)

    private fun model(me: String, vararg users: String) = AccountMemberViewModel().apply {
        configure("acct", me, null, true, GroupPKI.p256, GroupSubmissionType.normal, false, false, false)
        users.forEach { members.add(GroupMemberItem(it, member(it), setOf(), me, false, false, false, null, GroupMemberType.user, GroupPKI.p256)) }
    }

    @Test
    fun directMessageHashIsTheSameForTheSameParticipants() {
        val hash = model("ann", "bo", "cy").computeMembershipHash()
        assertEquals(hash, model("ann", "cy", "bo").computeMembershipHash())
        // the user counts once, listed or not
        assertEquals(hash, model("ann", "cy", "ann", "bo").computeMembershipHash())
        assertEquals(hash, model("bo", "cy", "ann").computeMembershipHash())
    }

    @Test
    fun devicesOfTheLastSevenDaysArePreselectedForANewConversation() {
        val server = Screen.serve()
        try {
            val account = server.addAccount("Acme").also { server.addInvite(it, "ann-code") }
            val vm = runBlocking {
                GlyphMessageClient.instance().apply {
                    setupFrom(RuntimeEnvironment.getApplication(), false)
                    signInWithAccount(account, requestInviteCode("ann-code").second as String, "Ann", "ann@example.com", arrayOf(), "")
                }
                model(GlyphMessageClient.instance().userId!!, "bo").apply { configure(account, userID, null, true, null, GroupSubmissionType.normal, false, false, false) }
            }
            val now = Instant.now()
            val devices = listOf(Device("d1", "bo", created = now.minus(1, ChronoUnit.DAYS)),
                Device("d2", "bo", created = now.minus(20, ChronoUnit.DAYS), modified = now.minus(10, ChronoUnit.DAYS)),
                Device("d3", "bo", created = now.minus(20, ChronoUnit.DAYS), modified = now.minus(2, ChronoUnit.DAYS)), Device("d4", "bo"))
            vm.members[0].devices.addAll(devices.map { DeviceItem(it, null, true, true) })
            runBlocking { vm.refreshDeviceStatus() }
            assertEquals(listOf(true, false, true, false), vm.members[0].devices.map { it.selected })
        } finally {
            server.stop()
        }
    }

    /** The member list's add field, for a group the user has joined, with or without the account's groups:write. */
    private fun addFieldVisibility(canWrite: Boolean): Int {
        AccountMemberViewModelFactory.instance = null
        AccountMemberViewModelFactory.getInstance().create(AccountMemberViewModel::class.java).apply {
            configure("acct", "ann", "g", false, GroupPKI.p256, GroupSubmissionType.normal, true, canWrite, true)
            needsReload = false
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val list = GroupMemberListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return list.binding.addMemberLayout.visibility
    }

    @Test
    fun addingMembersNeedsTheGroupsWritePermission() {
        assertEquals(View.VISIBLE, addFieldVisibility(true))
        assertEquals(View.GONE, addFieldVisibility(false))
    }
}
