package util

import app.group.CryptoService
import app.util.GroupBytes
import org.bson.types.ObjectId
import java.nio.ByteBuffer
import java.util.Base64

/** Byte helpers of the group protocol. */
object Bytes {
    /**
     * Standard Base64 alphabet with = padding, not URL-safe; three bytes become four characters,
     * e.g. {1, 2, 3} gives "AQID".
     */
    @JvmStatic
    fun toBase64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    /** A fresh random 32-byte path secret in a direct buffer at position 0. */
    @JvmStatic
    fun newPathSecret(crypto: CryptoService): ByteBuffer = GroupBytes.initialSecret(crypto)

    /** The 12 bytes of an ObjectId-style hex id. */
    @JvmStatic
    fun idBytes(id: String): ByteArray = ObjectId(id).toByteArray()
}
