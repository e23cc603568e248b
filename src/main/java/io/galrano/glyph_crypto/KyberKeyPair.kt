/*
 * Pairs a Kyber public key with its private key.
 */
package io.galrano.glyph_crypto

class KyberKeyPair(val publicKey: KyberPublicKey, val privateKey: KyberPrivateKey) {
}
