package app.group

import io.galrano.glyph_crypto.GlyphCrypto
import io.galrano.glyph_crypto.KyberPrivateKey
import io.galrano.glyph_crypto.KyberPublicKey
import org.bouncycastle.jce.ECNamedCurveTable
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.jce.spec.ECPrivateKeySpec
import org.bouncycastle.jce.spec.ECPublicKeySpec
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The group protocol's primitives: EC P-256 keys (ECIES encryption, ECDSA signatures), the
 * Kyber/Dilithium library (GlyphCrypto), the HKDF key schedule and the AES-GCM frame seal.
 */
class CryptoService {
    val glyphCrypto: GlyphCrypto = GlyphCrypto()
    private val provider = BouncyCastleProvider()
    private val curve = ECNamedCurveTable.getParameterSpec("secp256r1")

    /* EC P-256 */

    fun generateKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance("EC", provider)
        generator.initialize(ECGenParameterSpec("secp256r1"), SecureRandom())
        return generator.generateKeyPair()
    }

    /** Derives the key pair from the seed's remaining bytes (the scalar is the seed mod n). */
    fun keyPairFrom(seed: ByteBuffer): KeyPair {
        val d = BigInteger(1, bytesOf(seed)).mod(curve.n.subtract(BigInteger.ONE)).add(BigInteger.ONE)
        val factory = KeyFactory.getInstance("EC", provider)
        val privateKey = factory.generatePrivate(ECPrivateKeySpec(d, curve))
        val publicKey = factory.generatePublic(ECPublicKeySpec(curve.g.multiply(d).normalize(), curve))
        return KeyPair(publicKey, privateKey)
    }

    fun encodePublicKey(key: PublicKey): String = Base64.getEncoder().encodeToString(key.encoded)

    fun encodePrivateKey(key: PrivateKey): String = Base64.getEncoder().encodeToString(key.encoded)

    fun publicKeyFrom(key: String): PublicKey =
        KeyFactory.getInstance("EC", provider).generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(key)))

    fun privateKeyFrom(key: String): PrivateKey = privateKeyFrom(Base64.getDecoder().decode(key))

    fun privateKeyFrom(key: ByteArray): PrivateKey =
        KeyFactory.getInstance("EC", provider).generatePrivate(PKCS8EncodedKeySpec(key))

    /** ECIES: ephemeral ECDH with the key, HKDF to an AES-256-GCM key and nonce. Output: len, ephemeral key, ciphertext. */
    fun encrypt(data: ByteArray, key: PublicKey): ByteArray {
        val ephemeral = generateKeyPair()
        val ephemeralKey = ephemeral.public.encoded
        val cipher = eciesCipher(Cipher.ENCRYPT_MODE, ephemeral.private, key, ephemeralKey)
        return byteArrayOf(ephemeralKey.size.toByte()) + ephemeralKey + cipher.doFinal(data)
    }

    fun decryptWithKey(data: ByteArray, key: PrivateKey): ByteArray {
        val size = data[0].toInt() and 0xff
        val ephemeralKey = data.copyOfRange(1, 1 + size)
        val publicKey = KeyFactory.getInstance("EC", provider).generatePublic(X509EncodedKeySpec(ephemeralKey))
        return eciesCipher(Cipher.DECRYPT_MODE, key, publicKey, ephemeralKey).doFinal(data, 1 + size, data.size - 1 - size)
    }

    private fun eciesCipher(mode: Int, privateKey: PrivateKey, publicKey: PublicKey, salt: ByteArray): Cipher {
        val agreement = KeyAgreement.getInstance("ECDH", provider)
        agreement.init(privateKey)
        agreement.doPhase(publicKey, true)
        val okm = bytesOf(glyphCrypto.hkdf(agreement.generateSecret(), salt, "ecies".toByteArray(), 44))
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(mode, SecretKeySpec(okm, 0, 32, "AES"), GCMParameterSpec(128, okm, 32, 12))
        return cipher
    }

    fun sign(data: ByteArray, key: PrivateKey): ByteArray {
        val signer = Signature.getInstance("SHA256withECDSA", provider)
        signer.initSign(key)
        signer.update(data)
        return signer.sign()
    }

    /** False (not an exception) for a signature that doesn't verify or can't be read. */
    fun verify(signature: ByteArray, data: ByteArray, key: PublicKey): Boolean = try {
        val verifier = Signature.getInstance("SHA256withECDSA", provider)
        verifier.initVerify(key)
        verifier.update(data)
        verifier.verify(signature)
    } catch (e: java.security.SignatureException) {
        false
    }

    /* Kyber */

    fun kyberPublicKeyFrom(key: String): KyberPublicKey = glyphCrypto.publicKeyFrom(Base64.getDecoder().decode(key))

    fun encodePublicKey(key: KyberPublicKey): String = key.toBase64()

    /** Decrypts a reply encrypted to a Kyber public key (the `enc` of the token calls). */
    fun decrypt(data: ByteArray, key: KyberPrivateKey): ByteArray = bytesOf(key.decrypt(data))

    /* Key schedule (HKDF-SHA256, 32-byte outputs in direct buffers) */

    fun derive(secret: ByteArray, salt: ByteArray, info: String): ByteBuffer =
        glyphCrypto.hkdf(secret, salt, info.toByteArray(), KEY_SIZE)

    fun expand(secret: ByteArray, salt: ByteArray, info: String): ByteBuffer = derive(secret, salt, info)

    fun expand(secret: ByteBuffer, salt: ByteArray, info: String): ByteBuffer =
        glyphCrypto.hkdfBufArr(secret, salt, info.toByteArray(), KEY_SIZE)

    fun expandLabel(secret: ByteBuffer, label: String): ByteBuffer = expand(secret, ByteArray(0), label)

    fun deriveKey(secret: ByteBuffer, salt: ByteBuffer, label: String): ByteBuffer =
        glyphCrypto.hkdfBufBuf(secret, salt, label.toByteArray(), KEY_SIZE)

    fun deriveSalt(secret: ByteBuffer, salt: ByteArray, label: String): ByteBuffer = expand(secret, salt, label)

    fun deriveNodeKey(secret: ByteBuffer, label: String, index: Int): ByteBuffer = expand(secret, ByteArray(0), "$label $index")

    fun deriveRatchetKey(secret: ByteArray, label: String, index: Int, generation: Int): ByteBuffer =
        derive(secret, ByteArray(0), "$label $index $generation")

    companion object {
        const val KEY_SIZE = 32

        private fun bytesOf(buffer: ByteBuffer): ByteArray {
            val bytes = ByteArray(buffer.remaining())
            buffer.duplicate().get(bytes)
            return bytes
        }

        private fun gcm(mode: Int, key: ByteBuffer, nonce: ByteBuffer, aad: ByteBuffer): Cipher {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val iv = bytesOf(nonce.duplicate().rewind() as ByteBuffer).copyOf(12)
            cipher.init(mode, SecretKeySpec(bytesOf(key), "AES"), GCMParameterSpec(128, iv))
            cipher.updateAAD(bytesOf(aad))
            return cipher
        }

        /** AES-256-GCM under the key, the nonce's first 12 bytes and the additional data. */
        @JvmStatic
        fun seal(data: ByteArray, key: ByteBuffer, nonce: ByteBuffer, aad: ByteBuffer): ByteArray =
            gcm(Cipher.ENCRYPT_MODE, key, nonce, aad).doFinal(data)

        @JvmStatic
        fun unseal(data: ByteArray, key: ByteBuffer, nonce: ByteBuffer, aad: ByteBuffer): ByteArray =
            gcm(Cipher.DECRYPT_MODE, key, nonce, aad).doFinal(data)
    }
}
