/*
 * Exercises GlyphApiClient end to end against a GlyphServer on the loopback host. Each test signs
 * users up through an invite code and points their client's tokenProvider at their current token.
 * It then drives the API and checks both the replies and the server's recorded state. Failures are
 * checked through assertFails, which matches the HTTP status and returns the GlyphException for
 * further checks.
 */
package app.glyph.api

import app.group.CryptoService
import io.galrano.models.*
import io.galrano.glyph_crypto.GlyphCryptoRunner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.GlyphServer
import java.time.Instant

/** GlyphApiClient against the server stand-in (stubs/server) on a loopback port (Robolectric: the codecs log). */
@RunWith(GlyphCryptoRunner::class)
class GlyphApiClientTest {
    /**
     * JUnit 4 makes a new instance for each test method, so each test starts its own server here,
     * and stop() ends it.
     */
    private val server = GlyphServer().start()

    /**
     * These properties are set before any client is built in a test; expiredToken points them at a
     * second server and then restores them.
     */
    @Before fun point() {
        System.setProperty("glyph.api.scheme", "http")
        System.setProperty("glyph.api.host", server.host)
    }

    @After fun stop() = server.stop()

    /**
     * token is mutable because the tokenProvider lambda reads u.token at each request, so
     * reassigning it changes what later calls send.
     */
    private class User(val api: GlyphApiClient, val id: String, val acct: String, var token: TokenResponse)

    private fun client() = GlyphApiClient(CryptoService())

    /**
     * By default each call creates a new "Acme" account; passing acct adds the user to an existing
     * one instead. The invite code is "code-" plus the e-mail, so it is unique per user.
     */
    private fun signUp(email: String, acct: String = server.addAccount("Acme")): User = runBlocking {
        server.addInvite(acct, "code-$email")
        val api = client()
        val invite = api.validateInviteCode("code-$email")!!
        assertEquals(acct, invite.invite.accountID)
        val token = api.createUser(acct, invite.token, "Ann", "Lee", arrayOf(email), "")!!
        User(api, server.userIdOf(email)!!, acct, token).also { u -> api.client.tokenProvider = { u.token.accessToken } }
    }

    /**
     * Registers through the raw postJson with an empty id and kyberKey "k1". The returned Device,
     * not the one sent, carries the id the tests use.
     */
    private fun device(u: User): Device = runBlocking {
        u.api.client.postJson(Device::class.java, "/device/register/", Device("", u.id, kyberKey = "k1"))
    }

    private fun assertFails(status: Int, block: suspend () -> Unit): GlyphException = runBlocking {
        // fail() is typed as returning Unit in Kotlin, so the throw makes the try branch's type
        // Nothing and lets the whole expression be the GlyphException. The AssertionError from
        // fail() is not caught here.
        try { block(); fail("no error"); throw IllegalStateException() } catch (e: GlyphException) { assertEquals(status, e.statusCode); e }
    }

    /**
     * Byte i of the data is i.toByte(): for size 5000, the last byte is 4999.toByte(), which is
     * 135 unsigned, or -121. Every frame takes the first MessageFrameType constant.
     */
    private fun frame(u: User, dev: Device, group: String, id: String, size: Int = 4) = MessageFrame(id, MessageFrameType.values()[0],
        u.acct, group, u.id, dev._id, ByteArray(size) { it.toByte() }, Instant.now(), epoch = 1, msgCounter = 1,
        senderData = byteArrayOf(1), pki = GroupPKI.crystals, version = 2)

    /**
     * Each group is created with a freshly registered device. userHash "h-"+id is what
     * listDirectMessageGroups is queried with later.
     */
    private fun newGroup(u: User, name: String, type: GroupType = GroupType.pub): Group = runBlocking {
        val g = Group(name, "about", grouptype = type).apply { accountID = u.acct; userHash = "h-" + u.id }
        val resp = u.api.updateGroup(g, device(u)._id)
        // The reply must echo the id the Group already had on the client.
        assertEquals(g._id, resp.group)
        g
    }

    @Test
    fun authAndTokens() = runBlocking<Unit> {
        val u = signUp("ann@example.com")
        u.api.client.postMap("/auth/pwrequest/", mapOf("email" to "ann@example.com"))
        val reset = u.api.validateResetCode(server.resetCodeFor("ann@example.com")!!)!!
        // Resetting takes an empty old password plus the reset token, and the test expects a
        // non-null reply. The later change with the old password and access token is expected to
        // return null.
        assertNotNull(u.api.changePassword("", "pw1", reset.token))
        val login = u.api.logIn("ann@example.com", "pw1", "")!!
        val refreshed = u.api.refreshToken(login.refreshToken)!!
        assertNotEquals(login.accessToken, refreshed.accessToken)
        // A refresh token is spent once; a wrong password is a 401 GlyphError.
        assertFails(401) { u.api.refreshToken(login.refreshToken) }
        val e = assertFails(401) { u.api.logIn("ann@example.com", "nope", "") }
        assertEquals(GlyphErrorCode.unauth, e.code)
        // From here on, tokenProvider sends the refreshed access token.
        u.token = refreshed
        assertNull(u.api.changePassword("pw1", "pw2", refreshed.accessToken))
        assertNotNull(u.api.logIn("ann@example.com", "pw2", ""))
    }

    @Test
    fun invitesAndReset() = runBlocking<Unit> {
        val owner = signUp("bo@example.com")
        server.addInvite(owner.acct, "claim", userID = owner.id)
        val other = server.addAccount("Other")
        // This invite in a second account is tied to the owner's user id, so claiming it gives the
        // owner a second membership.
        server.addInvite(other, "claim2", userID = owner.id)
        val tok = client().validateInviteCode("claim2")!!.token
        assertNotNull(owner.api.claimAccount(tok))
        assertEquals(2, owner.api.listAccountMemberships(owner.acct).size)
        // A claimed code fails with 404 on a second validation, as does an unknown reset code.
        assertFails(404) { client().validateInviteCode("claim2") }
        assertFails(404) { client().validateResetCode("000000") }
    }

    @Test
    fun devices() = runBlocking<Unit> {
        val u = signUp("cy@example.com")
        val d = device(u)
        assertNotNull(d.dbKey)
        u.api.registerPushToken(d._id, "fcm-token", "bundle")
        // The server records push registrations by device id as a (token, bundle) pair.
        assertEquals(Pair("fcm-token", "bundle"), server.pushTokens[d._id])
        assertEquals("k1", u.api.getDevice(d._id)!!.kyberKey)
        assertEquals(listOf(d._id), u.api.listDevices(u.acct, u.id)!!.map { it._id })
        u.api.deleteDevice(d._id)
        val e = assertFails(404) { u.api.getDevice(d._id) }
        assertTrue(e.message!!.startsWith("Path Not found"))
    }

    @Test
    fun accountMembers() = runBlocking<Unit> {
        val a = signUp("di@example.com")
        // Passing a.acct puts b in the same account as a.
        val b = signUp("ed@example.com", a.acct)
        assertEquals(a.id, a.api.getMember(a.acct, a.id)!!.userID)
        assertEquals(listOf(b.id), a.api.listAccountMembers(a.acct, 5, "ed@")!!.map { it.userID })
        // The unknown id "nobody" is skipped, so two members come back for three ids.
        assertEquals(2, a.api.getMembersByUserIds(a.acct, arrayListOf(a.id, b.id, "nobody"))!!.size)
        val slot = a.api.requestAvatarUpload(a.acct, a.id, "image/png")
        assertEquals(slot.avatarUrl, a.api.getMember(a.acct, a.id)!!.avatarURL)
        // The 403 comes from asking for a member of an account the user does not belong to.
        assertFails(403) { a.api.getMember(server.addAccount("Elsewhere"), a.id) }
    }

    @Test
    fun groupsAndSettings() = runBlocking<Unit> {
        val u = signUp("fa@example.com")
        val g = newGroup(u, "Team")
        assertEquals("Team", u.api.getGroup(u.acct, g._id)!!.groupname)
        assertEquals("Crew", u.api.renameGroup(u.acct, g._id, "Crew").groupname)
        assertEquals("new", u.api.updateGroupSettings(u.acct, g._id, GroupSettingsPayload(desc = "new")).desc)
        u.api.updateMemberNotify(u.acct, g._id, MemberNotifyOptions.mentions)
        val mine = u.api.listGroupMemberships(u.acct)!!.single()
        // The listed membership shows both the new notify option and the rename made above.
        assertEquals(MemberNotifyOptions.mentions, mine.notifyOn)
        assertEquals("Crew", mine.groupname)
        u.api.requestGroupReset(u.acct, g._id)
        val dm = newGroup(u, "dm", GroupType.dm)
        assertEquals(listOf(dm._id), u.api.listDirectMessageGroups(u.acct, "h-" + u.id).map { it._id })
    }

    @Test
    fun groupMembersAndDevices() = runBlocking<Unit> {
        val a = signUp("gu@example.com")
        val b = signUp("hi@example.com", a.acct)
        val g = newGroup(a, "Team")
        val mine = a.api.listGroupMemberships(a.acct)!!.single()
        // b's group membership copies a's, with the id cleared, b's user id, and no devices.
        val bm = mine.copy(_id = "", userID = b.id, groupMemberType = GroupMemberType.user, devices = arrayOf())
        a.api.addMember(a.acct, g._id, bm)
        assertEquals(2, a.api.listMemberGroupships(a.acct, g._id)!!.size)
        assertEquals(setOf(a.id, b.id), a.api.listGroupMembers(a.acct, g._id, 10, null)!!.map { it.userID }.toSet())
        val dev = device(b)
        // a's first device entry serves as the template, with b's device id put in.
        val withDev = a.api.addMemberDevice(a.acct, g._id, b.id, mine.devices[0].copy(_id = dev._id))!!
        assertEquals(listOf(dev._id), withDev.devices.map { it._id })
        a.api.removeMemberDevice(a.acct, g._id, b.id, dev._id, mine.devices[0]._id)
        a.api.deleteGroupMember(a.acct, g._id, b.id)
        assertEquals(1, a.api.listMemberGroupships(a.acct, g._id)!!.size)
        // Any GlyphException passes; the status is not checked.
        try { a.api.createMembership("other", bm); fail() } catch (e: GlyphException) { }
    }

    @Test
    fun framesAndAcks() = runBlocking<Unit> {
        val a = signUp("io@example.com")
        val b = signUp("jo@example.com", a.acct)
        val g = newGroup(a, "Team")
        a.api.addMember(a.acct, g._id, a.api.listGroupMemberships(a.acct)!!.single().copy(_id = "", userID = b.id, devices = arrayOf()))
        val sent = a.api.sendGroupMessage(a.acct, g._id, frame(a, device(a), g._id, "m1"))
        assertNotNull(sent.sent)
        assertTrue(b.api.sendPrack(b.acct, g._id, "m1", "1"))
        b.api.ackMessage(b.acct, g._id, "m1", 1)
        val got = mutableListOf<MessageFrame>()
        // A null since-time lists the group's messages; b's frame shows as acked after ackMessage.
        b.api.listMessages(b.acct, g._id, null) { got.add(it) }
        assertEquals(listOf(true), got.map { it.hasAcked })
        // The same ack sent by the sender a is expected to fail with 404.
        assertFails(404) { a.api.ackMessage(a.acct, g._id, "m1", 1) }
    }

    @Test
    fun streams() = runBlocking<Unit> {
        val a = signUp("ka@example.com")
        val b = signUp("lu@example.com", a.acct)
        val g = newGroup(a, "Team")
        a.api.addMember(a.acct, g._id, a.api.listGroupMemberships(a.acct)!!.single().copy(_id = "", userID = b.id, devices = arrayOf()))
        val dev = device(a)
        // Ten frames of 5000 bytes: more than one 16 KiB read, so frames arrive split.
        for (i in 0 until 10) a.api.sendMessage(a.acct, g._id, b.id, frame(a, dev, g._id, "f$i", 5000))
        val got = mutableListOf<MessageFrame>()
        // The frames must arrive whole and in send order, and the last byte of f9 confirms the
        // payload survived reassembly.
        b.api.listMessages(b.acct, g._id, Instant.now().minusSeconds(60)) { got.add(it) }
        assertEquals((0 until 10).map { "f$it" }, got.map { it._id })
        assertEquals(4999.toByte(), got[9].data[4999])
        val one = mutableListOf<MessageFrame>()
        // updateMessage hands over just the one frame with that id.
        b.api.updateMessage("f3") { one.add(it) }
        assertEquals(listOf("f3"), one.map { it._id })
    }

    @Test
    fun expiredToken() = runBlocking<Unit> {
        // A token lifetime of -1 seconds means every issued token is already expired, so the first
        // authorised call gets a 401 with code expired.
        val old = GlyphServer(tokenSeconds = -1).start()
        try {
            System.setProperty("glyph.api.host", old.host)
            val acct = old.addAccount("Acme")
            old.addInvite(acct, "x")
            val api = client()
            val tok = api.createUser(acct, api.validateInviteCode("x")!!.token, "Mo", "", arrayOf("mo@example.com"), "")!!
            api.client.tokenProvider = { tok.accessToken }
            assertEquals(GlyphErrorCode.expired, assertFails(401) { api.listAccountMemberships(acct) }.code)
        } finally {
            // The host is restored before stopping, so later clients in the test run reach the
            // main server.
            System.setProperty("glyph.api.host", server.host)
            old.stop()
        }
    }
}
