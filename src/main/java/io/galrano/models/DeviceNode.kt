package io.galrano.models

/**
 * A device as a ratchet-tree member: its id, owner and public keys (EC, Kyber, signature).
 */
interface DeviceNode {
    val _id: String
    val userID: String
    /**
     * Any key may be null, and DeviceNodeImpl defaults all three to null.
     */
    val publicKey: String?
    val kyberKey: String?
    val verifyKey: String?
}
