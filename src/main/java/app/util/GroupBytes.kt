package app.util

import app.group.CryptoService
import util.Bytes
import java.nio.ByteBuffer

/** Group id bytes and the first path secret of the ratchet tree. */
object GroupBytes {
    fun encodeId(id: String): ByteArray = Bytes.idBytes(id)

    fun initialSecret(crypto: CryptoService): ByteBuffer = Bytes.newPathSecret(crypto)
}
