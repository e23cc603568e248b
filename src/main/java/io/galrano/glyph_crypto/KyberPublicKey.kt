/*
 * Kyber public key with native encryption, plus helpers that copy the returned ByteBuffer into a
 * ByteArray. The direct-buffer helper rejects heap buffers with CryptoException before calling the
 * private native encryptBuf.
 */
package io.galrano.glyph_crypto

import crypto.CryptoException
import java.nio.ByteBuffer

class KyberPublicKey(
    private val keydata: ByteBuffer
) : CrystalsKey(keydata), AutoCloseable {
    private external fun encryptBuf(data: ByteBuffer): ByteBuffer;
    external fun encrypt(data: ByteArray): ByteBuffer
    fun encryptDirectToBytes(data: ByteBuffer): ByteArray {
        if(!data.isDirect)
            throw CryptoException("ByteBuffer passed to encrypt() must be created with allocDirect()")
        val buf = encryptBuf(data);
        // Copies from position to limit, which assumes the native buffer starts at position zero.
        val bytes = ByteArray(buf.limit());
        buf.get(bytes);
        return bytes;
    }
    fun encryptToBytes(data: ByteArray): ByteArray {
        val buf = encrypt(data);
        val bytes = ByteArray(buf.limit());
        buf.get(bytes);
        return bytes;
    }
}
