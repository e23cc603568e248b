/*
 * Carries the data for resuming at a given epoch: an update path, the epoch number, an init secret
 * and two hash strings. equals and hashCode are written by hand so the initSecret bytes are
 * compared by content.
 */
package io.galrano.models

import app.group.UpdatePathNode

data class RecoverMessage(
    val updatePath: List<UpdatePathNode>,
    val resumeFromEpoch: Int,
    val initSecret: ByteArray,
    val treeHash : String,
    val derivationHash : String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecoverMessage) return false
        if (updatePath != other.updatePath) return false
        if (resumeFromEpoch != other.resumeFromEpoch) return false
        // A data class's own equals would compare the array by reference. contentEquals makes two
        // messages with equal secret bytes match.
        if (!initSecret.contentEquals(other.initSecret)) return false
        if (treeHash != other.treeHash) return false
        if (derivationHash != other.derivationHash) return false
        return true
    }

    override fun hashCode(): Int {
        var result = updatePath.hashCode()
        result = 31 * result + resumeFromEpoch.hashCode()
        // contentHashCode keeps the hash consistent with the content-based equals check.
        result = 31 * result + initSecret.contentHashCode()
        result = 31 * result + treeHash.hashCode()
        result = 31 * result + derivationHash.hashCode()
        return result
    }
}
