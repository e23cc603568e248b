/*
 * Exercises GlyphCrypto's key classes end to end on JUnit's default runner, outside Robolectric.
 * Each test generates keys, runs them through encrypt and decrypt, sign and verify, or export and
 * re-import, and then feeds in tampered, short, mismatched, heap-backed or closed inputs. Each
 * such input must raise CryptoException, or make verify return false. Results come back as
 * ByteBuffers, which the bytes helper copies into arrays before comparing.
 */
package io.galrano.glyph_crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import crypto.CryptoException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.junit.Test;

/** Runs against libglyph_crypto (stubs/glyph_crypto) found on java.library.path. */
public class GlyphCryptoTest {
    /**
     * JUnit 4 creates a new test-class instance for each test method, so no GlyphCrypto state is
     * shared between tests.
     */
    private final GlyphCrypto crypto = new GlyphCrypto();

    /**
     * Sizes the array by limit but reads from the current position, so it expects a buffer at
     * position 0. Otherwise get throws BufferUnderflowException. The read also advances the
     * buffer's position.
     */
    private static byte[] bytes(ByteBuffer buf) {
        byte[] out = new byte[buf.limit()];
        buf.get(out);
        return out;
    }

    /**
     * flip leaves position 0 and limit equal to the array length, so a reader sees all of b.
     */
    private static ByteBuffer direct(byte[] b) {
        ByteBuffer buf = ByteBuffer.allocateDirect(b.length);
        buf.put(b).flip();
        return buf;
    }

    @Test
    public void encryptDecryptRoundTripAndRejectsTamperingOrWrongKey() {
        KyberKeyPair pair = crypto.generateKeyPair();
        // Runs three lengths, empty, five bytes and 100,000 zero bytes, through both the array and
        // direct-buffer encrypt paths.
        for (byte[] msg : new byte[][] {new byte[0], "hello".getBytes(StandardCharsets.UTF_8), new byte[100_000]}) {
            assertArrayEquals(msg, bytes(pair.getPrivateKey().decrypt(pair.getPublicKey().encryptToBytes(msg))));
            assertArrayEquals(msg, bytes(pair.getPrivateKey().decrypt(pair.getPublicKey().encryptDirectToBytes(direct(msg)))));
        }

        byte[] ct = pair.getPublicKey().encryptToBytes("secret".getBytes(StandardCharsets.UTF_8));
        // Flips one bit at the first byte, at index 1100 and at the last byte. Index 1100 only
        // works because the ciphertext is longer than that.
        for (int i : new int[] {0, 1100, ct.length - 1}) {
            // Cloning on each pass makes every case alter exactly one bit of the untouched
            // ciphertext. Without it, the flips would pile up.
            byte[] tampered = ct.clone();
            tampered[i] ^= 1;
            assertThrows(CryptoException.class, () -> pair.getPrivateKey().decrypt(tampered));
        }
        // Ten zero bytes are too few to be a ciphertext and must throw rather than return data.
        assertThrows(CryptoException.class, () -> pair.getPrivateKey().decrypt(new byte[10]));
        KyberPrivateKey other = crypto.generateKeyPair().getPrivateKey();
        // Decrypting under another pair's private key must throw, not return wrong plaintext.
        assertThrows(CryptoException.class, () -> other.decrypt(ct));
    }

    @Test
    public void signVerifyAndRejectsTamperedSignatureOrMessage() {
        DilithiumKeyPair pair = crypto.generateSigningKeyPair();
        byte[] msg = "frame to sign".getBytes(StandardCharsets.UTF_8);
        byte[] sig = bytes(pair.getPrivateKey().sign(msg));
        assertTrue(pair.getPublicKey().verify(msg, sig));

        byte[] badSig = sig.clone();
        // A flipped signature bit, a flipped message bit, a three-byte signature and a foreign
        // public key are all expected to make verify return false, not throw.
        badSig[5] ^= 1;
        assertFalse(pair.getPublicKey().verify(msg, badSig));
        byte[] badMsg = msg.clone();
        badMsg[0] ^= 1;
        assertFalse(pair.getPublicKey().verify(badMsg, sig));
        assertFalse(pair.getPublicKey().verify(msg, new byte[3]));
        assertFalse(crypto.generateSigningKeyPair().getPublicKey().verify(msg, sig));
    }

    @Test
    public void keysRoundTripThroughTheirBytes() {
        KyberKeyPair kem = crypto.generateKeyPair();
        // The public key goes out through Base64 text and the private key through copyKeyBytes.
        // Both must come back equal to the originals, which are distinct objects, so equality has
        // to compare content.
        KyberPublicKey pub = crypto.publicKeyFrom(Base64.getDecoder().decode(kem.getPublicKey().toBase64()));
        KyberPrivateKey priv = crypto.privateKeyFrom(kem.getPrivateKey().copyKeyBytes());
        assertEquals(kem.getPublicKey(), pub);
        assertEquals(kem.getPrivateKey(), priv);
        byte[] msg = "path secret".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(msg, bytes(priv.decrypt(pub.encryptToBytes(msg))));

        DilithiumKeyPair dsa = crypto.generateSigningKeyPair();
        DilithiumPublicKey vk = crypto.publicSigningKeyFrom(dsa.getPublicKey().copyKeyBytes());
        DilithiumPrivateKey sk = crypto.privateSigningKeyFrom(Base64.getDecoder().decode(dsa.getPrivateKey().toBase64()));
        assertTrue(vk.verify(msg, bytes(sk.sign(msg))));

        // Seven bytes cannot form a key, so both from-bytes factories must throw.
        assertThrows(CryptoException.class, () -> crypto.publicKeyFrom(new byte[7]));
        assertThrows(CryptoException.class, () -> crypto.privateSigningKeyFrom(new byte[7]));
    }

    @Test
    public void hkdfHasRequestedLengthAndIsDeterministic() {
        byte[] ikm = "input key material".getBytes(StandardCharsets.UTF_8);
        byte[] salt = "salt".getBytes(StandardCharsets.UTF_8);
        byte[] info = "info".getBytes(StandardCharsets.UTF_8);
        byte[] out = bytes(crypto.hkdf(ikm, salt, info, 42));
        assertEquals(42, out.length);
        // The same inputs must give the same 42 bytes, and the buffer-taking variants must match
        // the array version.
        assertArrayEquals(out, bytes(crypto.hkdf(ikm, salt, info, 42)));
        assertArrayEquals(out, bytes(crypto.hkdfBufArr(direct(ikm), salt, info, 42)));
        assertArrayEquals(out, bytes(crypto.hkdfBufBuf(direct(ikm), ByteBuffer.wrap(salt), info, 42)));
        // ByteBuffer.equals compares the remaining bytes, so a different info value must change
        // the output.
        assertNotEquals(ByteBuffer.wrap(out), crypto.hkdf(ikm, salt, "other".getBytes(StandardCharsets.UTF_8), 42));
    }

    @Test
    public void keyPairsFromSameMaterialAreEqual() {
        // The same direct buffer holding bytes 1 to 16 feeds all four calls. The equal results
        // therefore also require each call to leave the material readable for the next call.
        ByteBuffer material = direct(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        KyberKeyPair a = crypto.generateKeyPairFrom(material);
        KyberKeyPair b = crypto.generateKeyPairFrom(material);
        assertEquals(a.getPublicKey(), b.getPublicKey());
        assertEquals(a.getPrivateKey(), b.getPrivateKey());
        DilithiumKeyPair s = crypto.generateSigningKeyPairFrom(material);
        DilithiumKeyPair t = crypto.generateSigningKeyPairFrom(material);
        assertEquals(s.getPublicKey(), t.getPublicKey());
        assertEquals(s.getPrivateKey(), t.getPrivateKey());
        assertNotEquals(a.getPublicKey(), crypto.generateKeyPairFrom(direct(new byte[16])).getPublicKey());
    }

    @Test
    public void refusesHeapMaterialAndClosedKeys() {
        // A heap buffer is refused as key material and as direct encrypt input.
        ByteBuffer heap = ByteBuffer.wrap(new byte[32]);
        assertThrows(CryptoException.class, () -> crypto.generateKeyPairFrom(heap));
        assertThrows(CryptoException.class, () -> crypto.generateSigningKeyPairFrom(heap));
        assertThrows(CryptoException.class, () -> crypto.generateKeyPair().getPublicKey().encryptDirectToBytes(heap));

        KyberKeyPair pair = crypto.generateKeyPair();
        KyberPrivateKey priv = pair.getPrivateKey();
        byte[] ct = pair.getPublicKey().encryptToBytes(new byte[] {1});
        // A second close must not throw. After close, export, Base64 and decrypt must all throw.
        priv.close();
        priv.close();
        assertThrows(CryptoException.class, priv::copyKeyBytes);
        assertThrows(CryptoException.class, priv::toBase64);
        assertThrows(CryptoException.class, () -> priv.decrypt(ct));

        // close() zeroes the key bytes, direct or heap.
        for (ByteBuffer keydata : new ByteBuffer[] {direct(new byte[] {1, 2, 3}), ByteBuffer.wrap(new byte[] {1, 2, 3})}) {
            new KyberPublicKey(keydata).close();
            // ByteBuffer.equals compares remaining bytes, so this also expects close to leave
            // position 0 and limit 3 unchanged while zeroing the contents.
            assertEquals(ByteBuffer.wrap(new byte[3]), keydata);
        }
    }
}
