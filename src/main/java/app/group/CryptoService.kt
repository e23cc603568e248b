/*
 * Each instance keeps one GlyphCrypto, SecureRandom and EcCipher for all its calls.
 * Multi-recipient ECIES goes through encryptForKeys, which calls the private seal once per
 * recipient with a fresh ephemeral pair. decryptWithKey walks that layout back, calling seal in
 * decrypt mode on each part until one opens. Frame sealing uses the companion seal and unseal
 * instead, which build a GCM cipher in gcm from caller buffers without moving their positions. The
 * derive family wraps GlyphCrypto's HKDF variants, which differ in whether secret and salt are
 * arrays or buffers and in how the info string is built.
 */
package app.group

import app.ec.EcPlaintext
import io.galrano.glyph_crypto.GlyphCrypto
import io.galrano.glyph_crypto.KyberPrivateKey
import io.galrano.glyph_crypto.KyberPublicKey
import org.bouncycastle.jce.ECNamedCurveTable
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.AlgorithmParameters
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPrivateKeySpec
import java.security.spec.ECPublicKeySpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keys and key schedule of the group protocol (members used by RatchetTree). EC keys are P-256,
 * Base64 X.509 (public) and PKCS#8 (private). Key derivations are HKDF-SHA256 through GlyphCrypto
 * and return 32-byte direct buffers, which GlyphCrypto's key generation requires. ProtocolService
 * also signs with ECDSA and seals frames with AES-256-GCM.
 */
class CryptoService {
    /**
     * This one GlyphCrypto serves every HKDF call and the Kyber key parsing below.
     */
    val glyphCrypto = GlyphCrypto()
    val random = SecureRandom()
    /**
     * EcCipher is an inner class so it can call this instance's generateKeyPair and private seal.
     */
    val ecCipher = EcCipher()

    fun generateKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec(CURVE), random)
        return generator.generateKeyPair()
    }

    /** A P-256 key pair determined by the seed: the private scalar is the seed mod (n - 1), plus 1. */
    fun keyPairFrom(seed: ByteBuffer): KeyPair {
        val params = ecParameters()
        // Reducing mod n - 1 and adding 1 keeps d in 1..n-1, a nonzero scalar; for example, a seed
        // equal to n - 1 reduces to 0 and gives d = 1.
        val d = BigInteger(1, bytesOf(seed)).mod(params.order.subtract(BigInteger.ONE)).add(BigInteger.ONE)
        // BouncyCastle's curve arithmetic gives the public point, and normalize makes it affine so
        // its x and y can build the JCA ECPoint.
        val q = ECNamedCurveTable.getParameterSpec(CURVE).g.multiply(d).normalize()
        val factory = KeyFactory.getInstance("EC")
        val point = ECPoint(q.affineXCoord.toBigInteger(), q.affineYCoord.toBigInteger())
        return KeyPair(factory.generatePublic(ECPublicKeySpec(point, params)), factory.generatePrivate(ECPrivateKeySpec(d, params)))
    }

    fun encodePublicKey(key: PublicKey): String = Base64.getEncoder().encodeToString(key.encoded)

    fun encodePrivateKey(key: PrivateKey): String = Base64.getEncoder().encodeToString(key.encoded)

    /**
     * Expects the Base64 of an X.509 encoding, the form encodePublicKey writes.
     */
    fun publicKeyFrom(key: String): PublicKey =
        KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(key)))

    fun privateKeyFrom(key: String): PrivateKey =
        KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)))

    fun privateKeyFrom(key: ByteArray): PrivateKey =
        KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(key))

    /** ECIES to one key (ecCipher's format). */
    fun encrypt(data: ByteArray, key: PublicKey): ByteArray = ecCipher.encryptForKeys(EcPlaintext(data), listOf(key))

    fun sign(data: ByteArray, key: PrivateKey): ByteArray {
        // SHA256withECDSA yields a DER-encoded signature, the form verify expects back.
        val signer = Signature.getInstance("SHA256withECDSA")
        signer.initSign(key)
        signer.update(data)
        return signer.sign()
    }

    /** False (not an exception) for a signature that doesn't verify or can't be read. */
    fun verify(signature: ByteArray, data: ByteArray, key: PublicKey): Boolean = try {
        val verifier = Signature.getInstance("SHA256withECDSA")
        verifier.initVerify(key)
        verifier.update(data)
        verifier.verify(signature)
    } catch (e: java.security.SignatureException) {
        false
    }

    fun kyberPublicKeyFrom(key: String): KyberPublicKey = glyphCrypto.publicKeyFrom(Base64.getDecoder().decode(key))

    fun encodePublicKey(key: KyberPublicKey): String = key.toBase64()

    /** Decrypts a reply encrypted to a Kyber public key (the `enc` of the token calls). */
    fun decrypt(data: ByteArray, key: KyberPrivateKey): ByteArray = bytesOf(key.decrypt(data))

    /**
     * HKDF with a byte-array secret; the info is the label's UTF-8 bytes.
     */
    fun derive(secret: ByteArray, salt: ByteArray, info: String): ByteBuffer =
        glyphCrypto.hkdf(secret, salt, info.toByteArray(), KEY_LEN)

    fun expand(secret: ByteArray, salt: ByteArray, info: String): ByteBuffer = derive(secret, salt, info)

    fun expand(secret: ByteBuffer, salt: ByteArray, info: String): ByteBuffer =
        glyphCrypto.hkdfBufArr(secret, salt, info.toByteArray(), KEY_LEN)

    /** Opens what ecCipher.encryptForKeys sealed: the first part this key opens. */
    fun decryptWithKey(data: ByteArray, key: PrivateKey): ByteArray {
        // Each part is a 91-byte ephemeral key, a 4-byte big-endian length, then the sealed bytes
        // with their 16-byte GCM tag.
        val input = ByteBuffer.wrap(data)
        var failure: GeneralSecurityException? = null
        // A part is read only while more than 95 bytes remain; empty input skips the loop and
        // throws the nothing-sealed exception.
        while (input.remaining() > EPHEMERAL_LEN + 4) {
            val ephemeral = ByteArray(EPHEMERAL_LEN)
            input.get(ephemeral)
            val sealed = ByteArray(input.int)
            input.get(sealed)
            try {
                // ECDH of this key with the sender's ephemeral key gives the sender's secret, and
                // the ephemeral bytes are the same HKDF salt, so key and nonce match.
                return seal(Cipher.DECRYPT_MODE, key, publicKeyFromBytes(ephemeral), ephemeral, sealed)
            } catch (e: GeneralSecurityException) {
                // A part sealed for another key fails the GCM tag check; its error is kept and the
                // next part is tried, and the last error is thrown if none opens.
                failure = e
            }
        }
        throw failure ?: GeneralSecurityException("nothing sealed for this key")
    }

    fun expandLabel(secret: ByteBuffer, label: String): ByteBuffer =
        glyphCrypto.hkdfBufArr(secret, ByteArray(0), label.toByteArray(), KEY_LEN)

    fun deriveNodeKey(secret: ByteBuffer, label: String, index: Int): ByteBuffer =
        glyphCrypto.hkdfBufArr(secret, ByteArray(0), "$label $index".toByteArray(), KEY_LEN)

    fun deriveKey(secret: ByteBuffer, salt: ByteBuffer, label: String): ByteBuffer =
        glyphCrypto.hkdfBufBuf(secret, salt, label.toByteArray(), KEY_LEN)

    fun deriveSalt(secret: ByteBuffer, psk: ByteArray, label: String): ByteBuffer =
        glyphCrypto.hkdfBufArr(secret, psk, label.toByteArray(), KEY_LEN)

    /**
     * The info is label, index and generation joined by spaces, so index 2 at generation 5 gives
     * "label 2 5".
     */
    fun deriveRatchetKey(secret: ByteArray, label: String, index: Int, generation: Int): ByteBuffer =
        glyphCrypto.hkdf(secret, ByteArray(0), "$label $index $generation".toByteArray(), KEY_LEN)

    /**
     * ECIES: for each key, a fresh P-256 key (X.509, 91 bytes), the sealed length, then AES-256-GCM
     * under key and nonce derived by HKDF from the ECDH secret.
     */
    inner class EcCipher {
        // Each key gets its own fresh ephemeral pair; a 10-byte plaintext for two keys gives 2 ×
        // (91 + 4 + 26) = 242 bytes, and an empty key list gives an empty array.
        fun encryptForKeys(plaintext: EcPlaintext, keys: List<PublicKey>): ByteArray {
            val out = java.io.ByteArrayOutputStream()
            for (key in keys) {
                val ephemeral = generateKeyPair()
                val ephemeralBytes = ephemeral.public.encoded
                val sealed = seal(Cipher.ENCRYPT_MODE, ephemeral.private, key, ephemeralBytes, plaintext.data)
                out.write(ephemeralBytes)
                // The length is big-endian, ByteBuffer's default, which input.int in
                // decryptWithKey reads back.
                out.write(ByteBuffer.allocate(4).putInt(sealed.size).array())
                out.write(sealed)
            }
            return out.toByteArray()
        }
    }

    private fun seal(mode: Int, own: PrivateKey, other: PublicKey, ephemeral: ByteArray, data: ByteArray): ByteArray {
        val agreement = KeyAgreement.getInstance("ECDH")
        agreement.init(own)
        agreement.doPhase(other, true)
        // The 44 bytes of HKDF output are a 32-byte AES-256 key followed by a 12-byte GCM nonce;
        // salting with the ephemeral key makes them differ for each part.
        val okm = glyphCrypto.hkdf(agreement.generateSecret(), ephemeral, CIPHER_INFO, 44)
        val keyAndNonce = bytesOf(okm)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128-bit tag adds 16 bytes on encryption and is checked on decryption.
        cipher.init(mode, SecretKeySpec(keyAndNonce, 0, 32, "AES"), GCMParameterSpec(128, keyAndNonce, 32, 12))
        return cipher.doFinal(data)
    }

    private fun publicKeyFromBytes(encoded: ByteArray): PublicKey =
        KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(encoded))

    private fun ecParameters(): ECParameterSpec {
        val parameters = AlgorithmParameters.getInstance("EC")
        parameters.init(ECGenParameterSpec(CURVE))
        return parameters.getParameterSpec(ECParameterSpec::class.java)
    }

    private fun bytesOf(buffer: ByteBuffer): ByteArray {
        val bytes = ByteArray(buffer.remaining())
        // duplicate leaves the caller's buffer position unchanged; the bytes run from position to
        // limit.
        buffer.duplicate().get(bytes)
        return bytes
    }

    companion object {
        private const val CURVE = "secp256r1"
        const val KEY_LEN = 32
        private const val EPHEMERAL_LEN = 91
        private val CIPHER_INFO = "glyph EC AES-256-GCM".toByteArray()

        private fun remaining(buffer: ByteBuffer): ByteArray {
            val bytes = ByteArray(buffer.remaining())
            buffer.duplicate().get(bytes)
            return bytes
        }

        private fun gcm(mode: Int, key: ByteBuffer, nonce: ByteBuffer, aad: ByteBuffer): Cipher {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The nonce is rewound on a duplicate, so its first 12 bytes are used whatever its
            // position.
            val iv = remaining(nonce.duplicate().rewind() as ByteBuffer).copyOf(12)
            // Key and additional data are read from their current position to limit, unlike the
            // nonce.
            cipher.init(mode, SecretKeySpec(remaining(key), "AES"), GCMParameterSpec(128, iv))
            cipher.updateAAD(remaining(aad))
            return cipher
        }

        /** AES-256-GCM under the key, the nonce's first 12 bytes and the additional data. */
        @JvmStatic
        fun seal(data: ByteArray, key: ByteBuffer, nonce: ByteBuffer, aad: ByteBuffer): ByteArray =
            gcm(Cipher.ENCRYPT_MODE, key, nonce, aad).doFinal(data)

        /**
         * Needs the same key, nonce and additional data that seal used; any mismatch fails the tag
         * check with AEADBadTagException.
         */
        @JvmStatic
        fun unseal(data: ByteArray, key: ByteBuffer, nonce: ByteBuffer, aad: ByteBuffer): ByteArray =
            gcm(Cipher.DECRYPT_MODE, key, nonce, aad).doFinal(data)
    }
}
