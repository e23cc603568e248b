/*
 * Kyber private key; the native decrypt returns its result as a ByteBuffer.
 */
package io.galrano.glyph_crypto

import java.nio.ByteBuffer

class KyberPrivateKey(
    private val keydata: ByteBuffer
) : CrystalsKey(keydata), AutoCloseable {
    external fun decrypt(data: ByteArray): ByteBuffer
}
