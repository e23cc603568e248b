/*
 * Dilithium private key; the native sign returns a signature ByteBuffer.
 */
package io.galrano.glyph_crypto

import java.nio.ByteBuffer

class DilithiumPrivateKey(
    private val keydata: ByteBuffer
) : CrystalsKey(keydata), AutoCloseable {
    external fun sign(data: ByteArray): ByteBuffer
}
