package app.glyph.api

import app.group.EncodingService
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref

/**
 * Splits a byte stream into frames that each begin with a 4-byte length and decodes each complete
 * frame to targetType; a partial frame is kept in frameState between calls.
 */
class FrameDecoder(
    private val frameState: Ref.ObjectRef<ByteBuffer?>,
    private val client: GlyphClient,
    private val frameHeader: Ref.IntRef,
    private val next: suspend (Any) -> Unit,
    private val targetType: Class<*>
) {
    @Suppress("DuplicatedCode")
    suspend fun decode(buffer: ByteBuffer) {
        val buffer = if (frameState.element == null) {
            if (buffer.remaining() >= 4)
                // Peeks the length without consuming it, since decodeBuffer expects the frame to
                // start at the header.
                frameHeader.element = buffer.getInt().also { buffer.rewind() }
            else frameHeader.element = -1
            buffer
        } else {
            // Fill pending buffer
            frameState.element =
                client.ensureCapacity(buffer.remaining(), frameState.element!!).also {
                    it.put(buffer)
                }
            if (frameHeader.element < 0 && frameState.element!!.position() >= 4)
                frameHeader.element = frameState.element!!.getInt(0)
            // Waits for more data until the pending bytes cover the announced frame length.
            if (frameHeader.element < 0 || frameState.element!!.position() < frameHeader.element)
                return
            frameState.element!!.also { it.flip() }
        }

        // A header of -1 (under 4 bytes known) means no frame length is known yet, so no
        // decode is attempted.
        while (frameHeader.element >= 0 && buffer.remaining() >= frameHeader.element) {
            val item = EncodingService.getInstance().decodeBsonBuffer(buffer, targetType)!!
            next(item)

            // Try to read next frame length if 4 bytes remain
            if (buffer.remaining() >= 4)
                frameHeader.element = buffer.getInt().also { buffer.position(buffer.position() - 4) }
            else {
                frameHeader.element = -1
                break
            }
        }


        // Handle leftover partial frame
        if (buffer.hasRemaining()) {
            if (frameState.element == null) {
                frameState.element =
                    // start at most 16KB; the buffer grows with the bytes actually received
                    ByteBuffer.allocate(if (frameHeader.element > 0) minOf(frameHeader.element, 16384) else 16384)

            } else {

                frameState.element!!.compact()  // preserve unread bytes
            }
            frameState.element =
                client.ensureCapacity(buffer.remaining(), frameState.element!!).also {
                    // When buffer is already the pending buffer its unread bytes are already in
                    // place, and putting a buffer into itself would throw.
                    if (buffer != it) // check cause filling pending buffer from pending buffer
                        it.put(buffer)
                }
        } else frameState.element = null
    }
}
