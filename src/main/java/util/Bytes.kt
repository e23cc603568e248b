package util

import app.group.CryptoService
import org.bson.types.ObjectId
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.Base64

/** Byte helpers of the group protocol. */
object Bytes {
    @JvmStatic
    fun toBase64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    /** A fresh random 32-byte path secret in a direct buffer at position 0. */
    @JvmStatic
    fun newPathSecret(crypto: CryptoService): ByteBuffer {
        val secret = ByteArray(CryptoService.KEY_SIZE)
        SecureRandom().nextBytes(secret)
        val buffer = ByteBuffer.allocateDirect(secret.size)
        buffer.put(secret)
        buffer.flip()
        return buffer
    }

    /** The 12 bytes of an ObjectId-style hex id. */
    @JvmStatic
    fun idBytes(id: String): ByteArray = ObjectId(id).toByteArray()
}
