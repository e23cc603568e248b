/*
 * Dilithium public key; the native verify reports whether a signature matches the data.
 */
package io.galrano.glyph_crypto

import java.nio.ByteBuffer

class DilithiumPublicKey(
    private val keydata: ByteBuffer
) : CrystalsKey(keydata), AutoCloseable {
    external fun verify(data: ByteArray, signature: ByteArray): Boolean
}
