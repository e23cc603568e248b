// Stand-in for the missing native glyph_crypto library: the Java side its JNI layer calls.
package stubs.glyphcrypto;

import crypto.CryptoException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.SecretWithEncapsulation;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.HKDFBytesGenerator;
import org.bouncycastle.crypto.params.HKDFParameters;
import org.bouncycastle.pqc.crypto.mldsa.MLDSAParameters;
import org.bouncycastle.pqc.crypto.mldsa.MLDSAPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.mldsa.MLDSAPublicKeyParameters;
import org.bouncycastle.pqc.crypto.mldsa.MLDSASigner;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMExtractor;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMGenerator;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters;

/**
 * Kyber = ML-KEM-768, Dilithium = ML-DSA-65, HKDF = HKDF-SHA256 (BouncyCastle).
 *
 * <p>Key bytes: public keys are the raw FIPS 203/204 encodings; private keys are the expanded
 * FIPS 203/204 encodings (a 64-byte ML-KEM or 32-byte ML-DSA seed is accepted as well).
 * Ciphertext: ML-KEM ciphertext || AES-256-GCM(data), with the AES key and nonce derived by HKDF
 * from the shared secret. Every failure is thrown as crypto.CryptoException. Returned buffers are
 * direct, position 0, limit = length.
 */
public final class GlyphCryptoBackend {
    private static final MLKEMParameters KEM = MLKEMParameters.ml_kem_768;
    private static final MLDSAParameters DSA = MLDSAParameters.ml_dsa_65;
    private static final int KEM_PK_LEN = 1184;
    private static final int KEM_CT_LEN = 1088;
    private static final int DSA_PK_LEN = 1952;
    private static final int GCM_TAG_LEN = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private GlyphCryptoBackend() {}

    /** {public key, private key}; random when material is null, else derived from its remaining bytes. */
    public static ByteBuffer[] kemKeyPair(ByteBuffer material) throws CryptoException {
        MLKEMPrivateKeyParameters priv =
                new MLKEMPrivateKeyParameters(KEM, seed(material, 64, "glyph_crypto ML-KEM-768 keygen"));
        return new ByteBuffer[] {
            direct(priv.getPublicKeyParameters().getEncoded()),
            direct(priv.getParametersWithFormat(MLKEMPrivateKeyParameters.EXPANDED_KEY).getEncoded())
        };
    }

    public static ByteBuffer[] dsaKeyPair(ByteBuffer material) throws CryptoException {
        MLDSAPrivateKeyParameters priv =
                new MLDSAPrivateKeyParameters(DSA, seed(material, 32, "glyph_crypto ML-DSA-65 keygen"));
        return new ByteBuffer[] {
            direct(priv.getPublicKeyParameters().getEncoded()),
            direct(priv.getParametersWithFormat(MLDSAPrivateKeyParameters.EXPANDED_KEY).getEncoded())
        };
    }

    /** The *From functions: check the bytes form a key and return them in a fresh buffer. */
    public static ByteBuffer kemPublicKey(byte[] data) throws CryptoException {
        return direct(kemPublic(data).getEncoded());
    }

    public static ByteBuffer kemPrivateKey(byte[] data) throws CryptoException {
        return direct(kemPrivate(data).getParametersWithFormat(MLKEMPrivateKeyParameters.EXPANDED_KEY).getEncoded());
    }

    public static ByteBuffer dsaPublicKey(byte[] data) throws CryptoException {
        return direct(dsaPublic(data).getEncoded());
    }

    public static ByteBuffer dsaPrivateKey(byte[] data) throws CryptoException {
        return direct(dsaPrivate(data).getParametersWithFormat(MLDSAPrivateKeyParameters.EXPANDED_KEY).getEncoded());
    }

    /** HKDF-SHA256 over the remaining bytes of input and salt. */
    public static ByteBuffer hkdf(ByteBuffer input, ByteBuffer salt, byte[] info, int outputSize)
            throws CryptoException {
        if (input == null || salt == null || info == null)
            throw new CryptoException("hkdf: null argument");
        if (outputSize <= 0 || outputSize > 255 * 32)
            throw new CryptoException("hkdf: outputSize must be 1.." + (255 * 32) + ", was " + outputSize);
        return direct(hkdfBytes(remaining(input), remaining(salt), info, outputSize));
    }

    /** Encrypts the remaining bytes of data under the ML-KEM public key held in key. */
    public static ByteBuffer encrypt(ByteBuffer key, ByteBuffer data) throws CryptoException {
        if (data == null)
            throw new CryptoException("encrypt: null data");
        SecretWithEncapsulation kem = new MLKEMGenerator(RANDOM).generateEncapsulated(kemPublic(keyBytes(key)));
        byte[] ct = kem.getEncapsulation();
        byte[] body = aead(Cipher.ENCRYPT_MODE, kem.getSecret(), ct, remaining(data));
        ByteBuffer out = ByteBuffer.allocateDirect(ct.length + body.length);
        out.put(ct).put(body).flip();
        return out;
    }

    public static ByteBuffer decrypt(ByteBuffer key, byte[] data) throws CryptoException {
        if (data == null || data.length < KEM_CT_LEN + GCM_TAG_LEN)
            throw new CryptoException("decrypt: ciphertext too short");
        byte[] ct = Arrays.copyOf(data, KEM_CT_LEN);
        byte[] secret = new MLKEMExtractor(kemPrivate(keyBytes(key))).extractSecret(ct);
        return direct(aead(Cipher.DECRYPT_MODE, secret, ct, Arrays.copyOfRange(data, KEM_CT_LEN, data.length)));
    }

    public static ByteBuffer sign(ByteBuffer key, byte[] data) throws CryptoException {
        if (data == null)
            throw new CryptoException("sign: null data");
        try {
            MLDSASigner signer = new MLDSASigner();
            signer.init(true, dsaPrivate(keyBytes(key)));
            signer.update(data, 0, data.length);
            return direct(signer.generateSignature());
        } catch (org.bouncycastle.crypto.CryptoException | RuntimeException e) {
            throw fail("sign failed", e);
        }
    }

    /** False for a signature that does not match; throws only for a key that is not a key. */
    public static boolean verify(ByteBuffer key, byte[] data, byte[] signature) throws CryptoException {
        MLDSAPublicKeyParameters pub = dsaPublic(keyBytes(key));
        if (data == null || signature == null)
            return false;
        try {
            MLDSASigner signer = new MLDSASigner();
            signer.init(false, pub);
            signer.update(data, 0, data.length);
            return signer.verifySignature(signature);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Zeroes bytes 0..limit of a key buffer the C side could not reach directly. */
    public static void wipe(ByteBuffer key) {
        for (int i = 0; i < key.limit(); i++)
            key.put(i, (byte) 0);
    }

    private static byte[] seed(ByteBuffer material, int len, String label) {
        if (material == null) {
            byte[] s = new byte[len];
            RANDOM.nextBytes(s);
            return s;
        }
        return hkdfBytes(remaining(material), new byte[0], label.getBytes(StandardCharsets.UTF_8), len);
    }

    private static byte[] aead(int mode, byte[] secret, byte[] kemCt, byte[] in) throws CryptoException {
        byte[] okm = hkdfBytes(secret, kemCt, "glyph_crypto AES-256-GCM".getBytes(StandardCharsets.UTF_8), 44);
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(mode, new SecretKeySpec(okm, 0, 32, "AES"),
                    new GCMParameterSpec(GCM_TAG_LEN * 8, okm, 32, 12));
            return c.doFinal(in);
        } catch (GeneralSecurityException e) {
            throw fail(mode == Cipher.DECRYPT_MODE ? "decrypt failed: wrong key or corrupted data" : "encrypt failed", e);
        } finally {
            Arrays.fill(okm, (byte) 0);
            Arrays.fill(secret, (byte) 0);
        }
    }

    private static byte[] hkdfBytes(byte[] ikm, byte[] salt, byte[] info, int len) {
        HKDFBytesGenerator g = new HKDFBytesGenerator(new SHA256Digest());
        g.init(new HKDFParameters(ikm, salt, info));
        byte[] out = new byte[len];
        g.generateBytes(out, 0, len);
        return out;
    }

    private static MLKEMPublicKeyParameters kemPublic(byte[] b) throws CryptoException {
        if (b == null || b.length != KEM_PK_LEN)
            throw new CryptoException("not an ML-KEM-768 public key");
        try {
            return new MLKEMPublicKeyParameters(KEM, b);
        } catch (RuntimeException e) {
            throw fail("not an ML-KEM-768 public key", e);
        }
    }

    private static MLKEMPrivateKeyParameters kemPrivate(byte[] b) throws CryptoException {
        if (b == null)
            throw new CryptoException("not an ML-KEM-768 private key");
        try {
            return new MLKEMPrivateKeyParameters(KEM, b);
        } catch (RuntimeException e) {
            throw fail("not an ML-KEM-768 private key", e);
        }
    }

    private static MLDSAPublicKeyParameters dsaPublic(byte[] b) throws CryptoException {
        if (b == null || b.length != DSA_PK_LEN)
            throw new CryptoException("not an ML-DSA-65 public key");
        try {
            return new MLDSAPublicKeyParameters(DSA, b);
        } catch (RuntimeException e) {
            throw fail("not an ML-DSA-65 public key", e);
        }
    }

    private static MLDSAPrivateKeyParameters dsaPrivate(byte[] b) throws CryptoException {
        if (b == null)
            throw new CryptoException("not an ML-DSA-65 private key");
        try {
            return new MLDSAPrivateKeyParameters(DSA, b);
        } catch (RuntimeException e) {
            throw fail("not an ML-DSA-65 private key", e);
        }
    }

    /** A key's bytes: 0..limit of its keydata buffer, as copyKeyBytes returns them. */
    private static byte[] keyBytes(ByteBuffer key) throws CryptoException {
        if (key == null)
            throw new CryptoException("key has no key data");
        byte[] b = new byte[key.limit()];
        key.duplicate().position(0).get(b);
        return b;
    }

    private static byte[] remaining(ByteBuffer buf) {
        byte[] b = new byte[buf.remaining()];
        buf.duplicate().get(b);
        return b;
    }

    private static ByteBuffer direct(byte[] b) {
        ByteBuffer out = ByteBuffer.allocateDirect(b.length);
        out.put(b).flip();
        Arrays.fill(b, (byte) 0);
        return out;
    }

    private static CryptoException fail(String message, Throwable cause) {
        CryptoException e = new CryptoException(message + (cause.getMessage() != null ? ": " + cause.getMessage() : ""));
        e.initCause(cause);
        return e;
    }
}
