/*
 * Runs the group protocol end to end between several in-process members, each with its own store,
 * service and keys, against an HTTP server started inside the test. The server routes by path. A
 * device lookup returns the registered device as JSON, and a message fetch drains everything
 * queued for that device. A send decodes the BSON frame and queues the raw body for one named
 * device or for every other device of the group, then echoes the body back. The shared maps below
 * are the server's whole state. Tests must update groupDevices by hand whenever membership
 * changes.
 */
package app.group

import org.robolectric.RuntimeEnvironment
import app.glyph.api.GlyphApiClient
import com.sun.net.httpserver.HttpServer
import io.galrano.models.Device
import io.galrano.models.GlyphErrorCode
import io.galrano.models.GlyphException
import io.galrano.models.Group
import io.galrano.models.GroupPKI
import io.galrano.models.GroupState
import io.galrano.models.MessageFrame
import io.galrano.models.MessageFrameType
import io.galrano.models.ProtocolScheme
import io.galrano.models.StoredKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.bson.types.ObjectId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import io.galrano.glyph_crypto.GlyphCryptoRunner
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.Base64

/**
 * The group protocol between devices, each with its own GroupService, store and API client,
 * against an in-test server: group frames go to the group's other devices, direct frames to
 * one device, GET /message/{device}/ hands over what waits for a device, GET /device/{id}/ lists
 * a device.
 */
@RunWith(GlyphCryptoRunner::class)
class GroupProtocolTest {
    /**
     * One CryptoService instance is shared by every member's protocol service and API clients.
     */
    private val crypto = CryptoService()
    /**
     * Port 0 lets the system pick a free port; start() reads the real one back from
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Device id to device, filled by each Member's init and read by the device-lookup route.
     */
    private val devices = mutableMapOf<String, Device>()
    /**
     * Group id to the device ids a group frame fans out to. The server never reads commits, so
     * adds and removes must be mirrored here.
     */
    private val groupDevices = mutableMapOf<String, MutableSet<String>>()
    /**
     * Device id to the raw frame bodies waiting for it. A fetch removes the whole list, so each
     * body is handed over at most once.
     */
    private val waiting = mutableMapOf<String, MutableList<ByteArray>>()

    /** One device: its service remembers the plain text of each message it decrypts. */
    inner class Member(userId: String) {
        // Fresh hex id, used both as the device id and as the name the store is opened under.
        val id = ObjectId().toHexString()
        val received = mutableListOf<String>()
        // The context is set before open, and each member's store is opened under its own id.
        val store = GroupStore().apply { context = RuntimeEnvironment.getApplication(); open(id, ByteArray(32)) }
        // Overrides onMessage so the test can see decrypted plain text. The membership cache and
        // the service each get their own GlyphApiClient.
        val service = object : GroupService(ProtocolService(crypto), store, MembershipCache(GlyphApiClient(crypto)), GlyphApiClient(crypto)) {
            override suspend fun onMessage(data: ByteArray, userID: String, deviceID: String, frame: MessageFrame, tree: RatchetTree) {
                received.add(String(data))
            }
        }
        val device: Device

        // Generates EC, Kyber and Dilithium key pairs, and stores each pair's public key before
        // its private key.
        init {
            val ec = crypto.generateKeyPair()
            val kyber = crypto.glyphCrypto.generateKeyPair()
            val dilithium = crypto.glyphCrypto.generateSigningKeyPair()
            val keys = StoredKeys(id, ec.public.encoded, ec.private.encoded, kyber.publicKey.copyKeyBytes(),
                kyber.privateKey.copyKeyBytes(), dilithium.publicKey.copyKeyBytes(), dilithium.privateKey.copyKeyBytes())
            // setUser gives the service its user, device id and keys before buildLocalDevice
            // describes the device.
            service.setUser(userId, id, keys)
            device = service.buildLocalDevice(userId)
            // Registering here lets other members' lookups of this device id succeed.
            devices[id] = device
        }

        fun sync() = runBlocking { service.fetchNewMessages() }
        // Throws a NullPointerException if this member has no stored tree for the group.
        fun tree(groupId: String) = runBlocking { store.loadGroup(groupId)!! }
        fun send(tree: RatchetTree, text: String) = runBlocking {
            // The returned frame is ignored because the server has already queued it. Saving the
            // returned tree is needed so the next send starts from the advanced state.
            val (sent, _) = service.repository.sendDataMessage(tree, text.toByteArray(), arrayOf(), MessageFrameType.MESSAGE, service)
            store.saveGroup(sent)
        }
    }

    @Before
    fun start() {
        // For example, "/message/abc/" is trimmed to "/message/abc", split into ["", "message",
        // "abc"], and drop(1) leaves ["message", "abc"].
        server.createContext("/") { ex ->
            val path = ex.requestURI.path.trimEnd('/').split("/").drop(1)
            val body = ex.requestBody.readBytes()
            val out = ByteArrayOutputStream()
            when {
                // The `!!` throws for a device id that was never registered.
                path[0] == "device" -> out.write(EncodingService.getInstance().encodeJson(devices[path[1]]!!))
                // Concatenates every waiting body for the device. If none are queued, the response
                // has no body.
                path[0] == "message" -> waiting.remove(path[1])?.forEach { out.write(it) }
                // A send path has "message" as its fifth segment, and its fourth segment is taken
                // as the group id.
                path.size >= 5 && path[4] == "message" -> {
                    val frame = EncodingService.getInstance().decodeBsonBytes(body, MessageFrame::class.java) as MessageFrame
                    // A sixth segment addresses one device. Otherwise the frame goes to the
                    // group's devices minus its sender, and an unknown group yields no targets.
                    val to = if (path.size == 6) setOf(path[5]) else groupDevices[path[3]].orEmpty() - frame.fromDeviceID
                    to.forEach { waiting.getOrPut(it) { mutableListOf() }.add(body) }
                    out.write(body)
                }
            }
            // A length of -1 tells HttpServer there is no response body.
            ex.sendResponseHeaders(200, if (out.size() == 0) -1 else out.size().toLong())
            if (out.size() > 0) ex.responseBody.use { it.write(out.toByteArray()) }
            ex.close()
        }
        server.start()
        System.setProperty("glyph.api.scheme", "http")
        System.setProperty("glyph.api.host", "127.0.0.1:${server.address.port}")
    }

    @After
    fun stop() = server.stop(0)

    /** A creates the group with B's device; B joins through the welcome. */
    private fun createGroup(a: Member, others: List<Member>, pki: GroupPKI): RatchetTree = runBlocking {
        // accountID is set because the store refuses trees without one.
        val group = Group("team", "", pki = pki).apply { accountID = "acct" }
        val tree = a.service.repository.createGroup(group, ArrayList(listOf(a.device) + others.map { it.device }), a.service)
        // Only the creator stores the tree directly; the other members get theirs through the
        // welcome on sync.
        a.store.insertGroup(tree)
        // Registers every initial device so later group frames fan out to them.
        groupDevices[tree.groupId] = (listOf(a) + others).map { it.id }.toMutableSet()
        tree
    }

    @Test
    fun createWelcomeAndMessage() {
        // Fresh members are made for each scheme, so received holds only that round's message.
        for (pki in listOf(GroupPKI.p256, GroupPKI.crystals)) {
            val a = Member("userA")
            val b = Member("userB")
            val tree = createGroup(a, listOf(b), pki)
            b.sync()
            // Equal epochs show that B's tree built from the welcome matches A's.
            assertEquals(tree.epoch, b.tree(tree.groupId).epoch)
            a.send(a.tree(tree.groupId), "hello $pki")
            b.sync()
            assertEquals(listOf("hello $pki"), b.received)
        }
    }

    @Test
    fun addAndRemoveMemberDevice() {
        val a = Member("userA")
        val b = Member("userB")
        // c is a second device of the same user as b.
        val c = Member("userB")
        val tree = createGroup(a, listOf(b), GroupPKI.p256)
        b.sync()
        val added = runBlocking { a.service.repository.addMembers(a.tree(tree.groupId), listOf(c.device), a.service) }
        runBlocking { a.store.saveGroup(added) }
        // c joins the fan-out only after the add has been sent, so a group frame from that step
        // reaches b alone.
        groupDevices[tree.groupId]!!.add(c.id)
        b.sync()
        c.sync()
        a.send(a.tree(tree.groupId), "with c")
        b.sync()
        c.sync()
        assertEquals(listOf("with c"), b.received)
        assertEquals(listOf("with c"), c.received)

        val (removed, removedMe) = runBlocking { a.service.repository.removeMember(a.tree(tree.groupId), c.id, a.service) }
        // a removed c, not itself, so removedMe is false.
        assertEquals(false, removedMe)
        runBlocking { a.store.saveGroup(removed) }
        b.sync()
        c.sync()
        // After c syncs the removal, its own copy of the tree is marked deleted.
        assertEquals(GroupState.deleted, c.tree(tree.groupId).groupstate)
        // c stays in the fan-out until it has synced the removal. The message after that goes to b
        // alone.
        groupDevices[tree.groupId]!!.remove(c.id)
        a.send(a.tree(tree.groupId), "without c")
        b.sync()
        // b's received list accumulates across both sends.
        assertEquals(listOf("with c", "without c"), b.received)
    }

    @Test
    fun changeScheme() {
        val a = Member("userA")
        val b = Member("userB")
        val tree = createGroup(a, listOf(b), GroupPKI.p256)
        b.sync()
        val changed = runBlocking { a.service.repository.changeScheme(a.tree(tree.groupId), ProtocolScheme.mlsSharedSecret, a.service) }
        runBlocking { a.store.saveGroup(changed) }
        b.sync()
        assertEquals(ProtocolScheme.mlsSharedSecret, b.tree(tree.groupId).protocolScheme)
        a.send(a.tree(tree.groupId), "shared")
        b.sync()
        assertEquals(listOf("shared"), b.received)
    }

    /** B's socket (SocketService) hands it a frame the server pushes; B decrypts it. */
    @Test
    fun messageOverTheSocket() {
        val a = Member("userA")
        val b = Member("userB")
        val tree = createGroup(a, listOf(b), GroupPKI.p256)
        b.sync()
        a.send(a.tree(tree.groupId), "pushed")
        // Taking B's only queued frame out of waiting leaves the socket as its sole route to B.
        // single() also checks that exactly one frame was queued.
        val frame = waiting.remove(b.id)!!.single()
        // The latch holds the test until the socket server reports it has started. The await's
        // false result on timeout is not checked.
        val started = CountDownLatch(1)
        val hub = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
            override fun onStart() = started.countDown()
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
                // The frame is pushed only when the handshake carries "Bearer token", which
                // matches the token in the pair given to socket.start. Otherwise nothing arrives
                // and the wait below times out.
                if (handshake.getFieldValue("Authorization") == "Bearer token") conn.send(frame)
            }
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) {}
            override fun onError(conn: WebSocket?, ex: Exception) {}
        }
        hub.start()
        started.await(5, TimeUnit.SECONDS)
        val socket = SocketService()
        runBlocking {
            socket.start({ Pair("ws://127.0.0.1:${hub.port}/socket/${b.id}", "token") }, SocketMessageHandler(b.service), CoroutineScope(Dispatchers.IO))
            // Polls every 50 ms. withTimeout throws after 10 s if nothing has been decrypted.
            withTimeout(10000) { while (b.received.isEmpty()) delay(50) }
        }
        socket.stop()
        hub.stop(1000)
        assertEquals(listOf("pushed"), b.received)
    }

    /** C joins through the group's published external key; A and B take it in and welcome it. */
    @Test
    fun externalJoin() {
        val a = Member("userA")
        val b = Member("userB")
        val c = Member("userB")
        val tree = createGroup(a, listOf(b), GroupPKI.p256)
        b.sync()
        // Round-trips A's tree through BSON into a Group, the form c works from.
        val published = EncodingService.getInstance().decodeBsonBytes(EncodingService.getInstance().encodeBson(a.tree(tree.groupId)), Group::class.java) as Group
        val joined = runBlocking { c.service.repository.externalJoin(published, c.device, c.service) }
        runBlocking { c.store.insertGroup(joined) }
        // c is added to the fan-out after joining, so a and b receive its join on their next sync.
        groupDevices[tree.groupId]!!.add(c.id)
        a.sync()
        b.sync()
        c.sync()
        a.send(a.tree(tree.groupId), "joined")
        b.sync()
        c.sync()
        assertEquals(listOf("joined"), b.received)
        assertEquals(listOf("joined"), c.received)
    }

    /** The checks on a received frame: its signature, its epoch (a commit it missed), its group. */
    @Test
    fun receivedFrameErrors() {
        val a = Member("userA")
        val b = Member("userB")
        val tree = createGroup(a, listOf(b), GroupPKI.p256)
        b.sync()
        fun message() = runBlocking {
            a.service.repository.sendDataMessage(a.tree(tree.groupId), "x".toByteArray(), arrayOf(), MessageFrameType.MESSAGE, a.service)
                .also { a.store.saveGroup(it.first) }.second
        }
        // fail throws an AssertionError, which the catch does not take, so accepting a bad frame
        // fails the test.
        fun rejects(frame: MessageFrame, text: String, code: GlyphErrorCode?) = try {
            runBlocking { b.service.repository.dispatchFrame(frame) }
            fail("accepted: $text")
        } catch (e: GlyphException) {
            assertTrue(e.message, e.message!!.contains(text))
            assertEquals(code, e.code)
        }
        val frame = message()
        // The signature is copied before byte 10 is bumped, so the original frame is left
        // unchanged. No error code is expected for this case.
        rejects(frame.copy(signature = frame.signature!!.copyOf().also { it[10] = (it[10] + 1).toByte() }), "signature failed", null)
        // A random group id matches no stored tree.
        rejects(frame.copy(groupID = ObjectId().toHexString()), "Group Not Found", GlyphErrorCode.continueAck)
        val c = Member("userC")
        runBlocking { a.store.saveGroup(a.service.repository.addMembers(a.tree(tree.groupId), listOf(c.device), a.service)) }
        // Clearing waiting drops the commit adding c, so b stays at the old epoch. a's next
        // message, at the new epoch, is then rejected with the sync code.
        waiting.clear()
        rejects(message(), "sender data", GlyphErrorCode.sync)
        // No rejected frame reached onMessage.
        assertTrue(b.received.isEmpty())
    }
}
