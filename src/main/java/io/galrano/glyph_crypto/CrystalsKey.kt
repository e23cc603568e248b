/*
 * Wraps key bytes in a ByteBuffer for the Kyber and Dilithium key classes. Each read rewinds the
 * buffer so the next read starts at position zero. After close, reads throw CryptoException and
 * equality checks fail.
 */
package io.galrano.glyph_crypto

import crypto.CryptoException
import java.nio.ByteBuffer
import java.util.Base64

abstract class CrystalsKey(
    private val keydata: ByteBuffer
) : AutoCloseable {
    private external fun destroy()
    private var closed = false
    fun copyKeyBytes(): ByteArray {
        if(closed)
            throw CryptoException("Key used after closed")
        // The array is sized by limit, so this assumes the position is zero; the rewind below
        // restores that for the next read.
        val bb = ByteArray(keydata.limit())
        keydata.get(bb)
        keydata.rewind()
        return bb
    }

    override fun close() {
        if(closed)
            return;
        destroy()
        closed = true;
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Classes must match exactly, so keys of different subclasses with identical bytes are
        // never equal; a closed key still equals itself through the identity check.
        if (javaClass != other?.javaClass) return false
        // disallow comparing closed keys
        if(closed)
            return false;
        other as CrystalsKey
        // disallow comparing closed keys
        if(other.closed)
            return false

        return keydata == other.keydata
    }

    override fun hashCode(): Int {
        return keydata.hashCode()
    }
    fun toBase64(): String {
        if(closed)
            throw CryptoException("Key used after closed")
        val bb = Base64.getEncoder().encode(keydata);
        keydata.rewind()// ensures future copies can work properly
        return Charsets.UTF_8.decode(bb).toString();
    }
}
