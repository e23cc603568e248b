package app.messaging.sync

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import app.group.GroupStore
import app.group.RatchetTree
import io.galrano.glyph_crypto.GlyphCryptoRunner
import io.galrano.models.Group
import io.galrano.models.GroupMemberType
import io.galrano.models.GroupState
import kotlinx.coroutines.delay
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.GlyphServer

/** The signed-in client's jobs through GlyphMessageClient against the stand-in server (stubs/server). */
@RunWith(GlyphCryptoRunner::class)
class GlyphMessageClientTest {
    private lateinit var server: GlyphServer
    private lateinit var account: String

    /**
     * The properties point the API at this server over http, and are set before signUp creates any
     * client.
     */
    private fun serve(tokenSeconds: Int = 3600) {
        server = GlyphServer(tokenSeconds = tokenSeconds).start()
        System.setProperty("glyph.api.host", server.host)
        System.setProperty("glyph.api.scheme", "http")
        account = server.addAccount("Galrano")
    }

    /**
     * Every test must call serve first: otherwise server is an uninitialized lateinit and stop
     * throws.
     */
    @After
    fun tearDown() = server.stop()

    /** A new user's client, set up as the app does and signed up with an invite code. */
    private suspend fun signUp(name: String): GlyphMessageClient {
        server.addInvite(account, name)
        val client = GlyphMessageClient()
        client.setupFrom(RuntimeEnvironment.getApplication(), false)
        shadowOf(Looper.getMainLooper()).idle() // the push token's listener
        // The second value is used as the invite token; the cast throws if it is not a String.
        val (_, token) = client.requestInviteCode(name)
        client.signInWithAccount(account, token as String, name, "", arrayOf("$name@example.org"), "")
        return client
    }

    @Test
    fun logsInAndRefreshesTheSession() = runBlocking<Unit> {
        // A token lifetime of 0 seconds means the session has already run out when signUp returns.
        serve(tokenSeconds = 0)
        val client = signUp("ann")
        // A token that has run out is renewed with the stored refresh token.
        assertFalse(client.isAuthenticated())
        assertTrue(client.refreshSession())
    }

    @Test
    fun didLoginRegistersTheDeviceAndItsKeys() = runBlocking<Unit> {
        serve()
        val client = signUp("bo")
        // The returned device ID must be the one the group manager reports.
        val deviceID = client.didLogin(false)
        assertEquals(deviceID, client.groupManager.deviceID())
        val device = client.api.getDevice(deviceID)!!
        assertEquals(client.userId, device.userID)
        assertNotNull(device.kyberKey)
        // Logged in again, the client keeps the same device and keys.
        assertEquals(deviceID, client.didLogin(false))
    }

    @Test
    fun logsOut() = runBlocking<Unit> {
        serve()
        val client = signUp("cy")
        client.didLogin(false)
        // Logout also ends refreshing, so refreshSession returns false.
        client.logout()
        assertFalse(client.isAuthenticated())
        assertFalse(client.refreshSession())
    }

    /** Ann's client makes a group on the server and in the protocol with Bo's device, with its read state; Bo fetches the welcome. */
    private suspend fun group(ann: GlyphMessageClient, bo: GlyphMessageClient): RatchetTree {
        val g = Group("team", "").apply { accountID = account }
        // The group exists on the server, with the second user added, before the protocol tree is
        // made.
        ann.api.updateGroup(g, ann.groupManager.deviceID())
        ann.api.addGroupMember(account, g._id, bo.userId!!, "team", GroupMemberType.user)
        val devices = listOf(ann, bo).map { it.groupManager.buildLocalDevice(it.userId!!) }
        // Both clients' devices are the tree's starting members.
        val tree = ann.groupManager.repository.createGroup(g, ArrayList(devices), ann.groupManager)
        (ann.groupStore as GroupStore).insertGroup(tree)
        ann.dispatcher.initGroupState(tree) // as the app's group creation does: Ann's own sends are filed with it
        // The second client fetches here so it has the group before any message is sent to it.
        bo.fetchNewMessages()
        return tree
    }

    private suspend fun send(from: GlyphMessageClient, groupId: String, text: String) =
        from.sendMessage(account, groupId, MessageData(account, groupId, from.userId!!, "", MessageType.content, text, ContentType.plain), null)

    private suspend fun texts(client: GlyphMessageClient, groupId: String) =
        client.store2.getGroupMessagesPage(groupId, 0, 10).map { it.content }

    @Test
    fun sendsAGroupMessageToAnotherDevice() = runBlocking<Unit> {
        serve()
        val ann = signUp("ann").also { it.didLogin(false) }
        val bo = signUp("bo").also { it.didLogin(false) }
        val tree = group(ann, bo)
        send(ann, tree.groupId, "fetched")
        bo.fetchNewMessages()
        assertEquals(listOf("fetched"), texts(bo, tree.groupId))
        // With Bo's socket open, the next message is pushed to it.
        bo.connectWebSocket(this)
        send(ann, tree.groupId, "pushed")
        // Polls up to 50 times, 100 ms apart, about 5 seconds, for the pushed message.
        repeat(50) { if (texts(bo, tree.groupId).size < 2) delay(100) }
        // Sorted so the check does not rest on the page's order.
        assertEquals(listOf("fetched", "pushed"), texts(bo, tree.groupId).sorted())
        bo.logout()
    }

    @Test
    fun leavesAGroup() = runBlocking<Unit> {
        serve()
        val ann = signUp("ann").also { it.didLogin(false) }
        val bo = signUp("bo").also { it.didLogin(false) }
        val tree = group(ann, bo)
        // The second user is a member of exactly one group in the account.
        val membership = bo.api.listGroupMemberships(account)!!.single()
        bo.leaveGroup(account, tree.groupId, membership)
        // Leaving keeps the local tree but marks it deleted; the server membership is removed.
        assertEquals(GroupState.deleted, bo.groupManager.getRatchetTree(tree.groupId).groupstate)
        assertTrue(bo.api.listGroupMemberships(account)!!.isEmpty())
    }
}
