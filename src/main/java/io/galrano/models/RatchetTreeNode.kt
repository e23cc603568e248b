/*
 * Holds one ratchet tree node's state (identity, owning user and device, key pairs, generation
 * counters, ratchet and handshake secrets, tree index) as a serializable data class. It fills the
 * Ratchet and Verifier properties that other code reads. Identity rests on nodeID alone: equals
 * and hashCode ignore every other field.
 */
package io.galrano.models

import ids.IdGenerator
import kotlinx.serialization.Serializable

@Serializable
data class RatchetTreeNode(
    var nodeID : String,
    override var userID : String?,
    override var deviceID : String?,
    var nodeHash : ByteArray?,
    var privateKey : String?,
    override var publicKey : String?,
    var signKey : String?,
    override var verifyKey : String?,
    var generation : Int,
    var handshakeGeneration : Int,
    override var ratchetSecret : ByteArray?,
    override var handshakeSecret : ByteArray?,
    var index: Int?,
) : Ratchet, Verifier {

    /**
     * Gives each new node a fresh ID from a new IdGenerator. Generations start at 0 and all other
     * fields start null.
     */
    constructor() : this(
        IdGenerator().generate(), null, null, null, null, null, null, null, 0, 0, null, null, null
    )

    /**
     * Arguments arrive as (deviceID, userID) but are passed to the primary constructor as (userID,
     * deviceID).
     */
    constructor(deviceID : String, userID : String) : this(
        IdGenerator().generate(), userID, deviceID, null, null, null, null, null, 0, 0, null, null, null
    )

    // Copy constructor : creating a copy or clone of the object
    constructor(node: RatchetTreeNode) : this(
        node.nodeID, node.userID,node.deviceID, node.nodeHash, node.privateKey, node.publicKey,
        node.signKey, node.verifyKey, node.generation, node.handshakeGeneration,
        node.ratchetSecret, node.handshakeSecret, node.index
    )

    /**
     * Two nodes with the same nodeID are equal even when their keys or secrets differ, so sets and
     * maps keep only one of them.
     */
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RatchetTreeNode

        if (nodeID != other.nodeID) return false
        return true
    }

    /**
     * Hashes only nodeID to stay consistent with equals.
     */
    override fun hashCode() : Int {
        return nodeID.hashCode()
    }

    /**
     * The node hash prints its contents, or "null" when unset; private keys and secrets are masked.
     */
    override fun toString() : String {
        return "RatchetTreeNode(nodeID=$nodeID, userID=$userID, deviceID=$deviceID, nodeHash=${nodeHash.contentToString()}, " +
                "privateKey=***, publicKey=$publicKey, signKey=***, verifyKey=$verifyKey, generation=$generation, " +
                "handshakeGeneration=$handshakeGeneration, ratchetSecret=***, " +
                "handshakeSecret=***, index=$index)"
    }
}
