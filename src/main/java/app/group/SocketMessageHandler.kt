package app.group

import io.galrano.models.MessageFrame
import java.nio.ByteBuffer

/**
 * Receives the socket's frames for the session: each BSON buffer is read as a MessageFrame and
 * dispatched through the session's protocol.
 */
class SocketMessageHandler(private val session: GroupService) {

    suspend fun handleMessage(buffer: ByteBuffer) {
        // A decoding failure or a wrong type throws out of this call, and nothing is dispatched
        // for that buffer.
        handle(EncodingService.getInstance().decodeBsonBuffer(buffer, MessageFrame::class.java) as MessageFrame)
    }

    suspend fun handle(frame: MessageFrame) {
        session.repository.dispatchFrame(frame)
    }

    /** Fetches what the server kept for this device while the socket was closed. */
    suspend fun drain() {
        session.fetchNewMessages()
    }
}
