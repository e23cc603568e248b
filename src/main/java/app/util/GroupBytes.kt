package app.util

import app.group.CryptoService
import org.bson.types.ObjectId
import java.nio.ByteBuffer

/**
 * Byte forms used in the group key schedule.
 */
object GroupBytes {
    /** The 12 bytes of a group's ObjectId hex id. */
    @JvmStatic
    fun encodeId(id: String): ByteArray = ObjectId(id).toByteArray()

    /** A fresh random 32-byte path secret in a direct buffer, ready to read. */
    @JvmStatic
    fun initialSecret(cryptoService: CryptoService): ByteBuffer {
        val secret = ByteArray(32)
        // The 32 bytes come from the crypto service's random source.
        cryptoService.random.nextBytes(secret)
        val buffer = ByteBuffer.allocateDirect(secret.size)
        buffer.put(secret)
        // flip sets position 0 and limit 32 so a reader sees all 32 bytes. Without it the position
        // stays at 32 and nothing is left to read.
        buffer.flip()
        return buffer
    }
}
