/*
 * Pairs a Dilithium public key with its private key.
 */
package io.galrano.glyph_crypto

class DilithiumKeyPair(val publicKey: DilithiumPublicKey, val privateKey: DilithiumPrivateKey) {
}
