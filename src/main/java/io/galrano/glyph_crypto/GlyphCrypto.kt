/*
 * Entry point to the native glyph_crypto library: it generates Kyber and Dilithium key pairs,
 * rebuilds keys from raw bytes, and derives keys with HKDF. The companion's init loads the library
 * when the class is first initialized, before any external method can run. Seeded generation goes
 * through public wrappers that reject non-direct buffers before calling the private native
 * variants.
 */
package io.galrano.glyph_crypto

import crypto.CryptoException
import java.nio.ByteBuffer

class GlyphCrypto {
    fun generateKeyPairFrom(keyMaterial: ByteBuffer): KyberKeyPair {
        // A heap buffer fails here with CryptoException instead of reaching native code.
        if(!keyMaterial.isDirect)
            throw CryptoException("ByteBuffer passed to generateKeyPairFrom must be created with allocDirect()")
        return generateKeyPairFromBuffer(keyMaterial);
    }
    fun generateSigningKeyPairFrom(keyMaterial: ByteBuffer): DilithiumKeyPair {
        if(!keyMaterial.isDirect)
            throw CryptoException("ByteBuffer passed to generateSigningKeyPairFrom must be created with allocDirect()")
        return generateSigningKeyPairFromBuffer(keyMaterial)
    }
    external fun generateKeyPair(): KyberKeyPair
    private external fun generateKeyPairFromBuffer(keyMaterial: ByteBuffer): KyberKeyPair
    external fun generateSigningKeyPair(): DilithiumKeyPair
    private external fun generateSigningKeyPairFromBuffer(keyMaterial: ByteBuffer): DilithiumKeyPair
    external fun publicKeyFrom(data: ByteArray): KyberPublicKey
    external fun privateKeyFrom(data: ByteArray): KyberPrivateKey
    external fun publicSigningKeyFrom(data: ByteArray): DilithiumPublicKey
    external fun privateSigningKeyFrom(data: ByteArray): DilithiumPrivateKey
    /**
     * The three overloads differ only in whether input and salt are passed as arrays or as
     * buffers.
     */
    external fun hkdf(input: ByteArray, salt: ByteArray, info: ByteArray, outputSize: Int): ByteBuffer
    external fun hkdfBufArr(input: ByteBuffer, salt: ByteArray, info: ByteArray, outputSize: Int): ByteBuffer
    external fun hkdfBufBuf(input: ByteBuffer, salt: ByteBuffer, info: ByteArray, outputSize: Int): ByteBuffer

    companion object {
        init {
            System.loadLibrary("glyph_crypto");
        }
    }
}
