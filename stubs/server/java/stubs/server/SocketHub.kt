package stubs.server

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import org.java_websocket.WebSocket
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

/**
 * The socket side of the stand-in server (see GlyphServer). One loopback port stands in front of
 * both servers, so the app's one host setting reaches both: a connection whose request asks for
 * a WebSocket upgrade goes to the WebSocket server (Java-WebSocket), any other to the REST server.
 * A device opens /socket/{deviceID} with its access token (Authorization header, "Bearer " or
 * not); from then on each frame stored for that device is pushed to it as it arrives, as the
 * frame's BSON in one binary message.
 */
class SocketHub(port: Int, private val restPort: () -> Int, private val authorize: (token: String, deviceID: String) -> Boolean) {
    private val loopback = InetAddress.getLoopbackAddress()
    private val front = ServerSocket(port, 50, loopback)
    private val started = CountDownLatch(1)

    private val sockets = object : WebSocketServer(InetSocketAddress(loopback, 0)) {
        override fun onStart() = started.countDown()

        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            val deviceID = handshake.resourceDescriptor.substringBefore('?').removePrefix("/socket/")
            val token = handshake.getFieldValue("Authorization").removePrefix("Bearer ")
            if (!authorize(token, deviceID)) {
                conn.close(CloseFrame.POLICY_VALIDATION, "Not allowed")
                return
            }
            conn.setAttachment(deviceID)
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
        override fun onMessage(conn: WebSocket, message: String) {}
        override fun onMessage(conn: WebSocket, message: ByteBuffer) {}
        override fun onError(conn: WebSocket?, ex: Exception) {}
    }

    val port: Int get() = front.localPort

    fun start() {
        sockets.isReuseAddr = true
        sockets.start()
        started.await()
        thread(isDaemon = true, name = "stand-in server front") {
            while (!front.isClosed) {
                val client = try { front.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { route(client) }
            }
        }
    }

    fun stop() {
        front.close()
        sockets.stop(1000)
    }

    /** Sends the frame's bytes to each open socket of these devices; the devices reached. */
    fun push(deviceIDs: Set<String>, frame: ByteArray): Set<String> =
        sockets.connections.filter { it.isOpen && it.getAttachment<String>() in deviceIDs }.map { it.send(frame); it.getAttachment<String>() }.toSet()

    private fun route(client: Socket) {
        try {
            val head = readHead(client.getInputStream())
            val upgrade = String(head, Charsets.ISO_8859_1).lowercase().contains("upgrade: websocket")
            val backend = Socket(loopback, if (upgrade) sockets.port else restPort())
            backend.getOutputStream().write(head)
            thread(isDaemon = true) { pump(backend.getInputStream(), client.getOutputStream(), client, backend) }
            pump(client.getInputStream(), backend.getOutputStream(), client, backend)
        } catch (e: Exception) {
            client.close()
        }
    }

    /** The request line and headers, up to and with the blank line. */
    private fun readHead(input: InputStream): ByteArray {
        val head = ByteArrayOutputStream()
        var tail = 0
        while (tail != 0x0d0a0d0a) {
            val b = input.read()
            if (b < 0) break
            head.write(b)
            tail = (tail shl 8) or b
        }
        return head.toByteArray()
    }

    private fun pump(input: InputStream, output: OutputStream, a: Socket, b: Socket) {
        try {
            input.copyTo(output, 8192)
        } catch (e: Exception) {
            // either side closed
        } finally {
            a.close()
            b.close()
        }
    }
}
