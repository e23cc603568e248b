package io.galrano.models

/**
 * A Verifier is an entity including public keys that can be used to verify a
 * digital signature provided by the Verifier.
 */
sealed interface Verifier {
    /**
     * Identifies the user and device whose keys these are.
     */
    val userID: String?
    val deviceID: String?
    val publicKey: String?
    val verifyKey: String?
}
