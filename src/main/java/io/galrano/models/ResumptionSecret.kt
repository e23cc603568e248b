package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class ResumptionSecret (
    val epoch: Int,
    val secret: ByteArray
) {
    // Two secrets are equal when their epochs match; the secret bytes are not compared.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ResumptionSecret
        return epoch == other.epoch
    }

    /**
     * Hashing only the epoch keeps hashCode consistent with equals, so a set or map holds at most
     * one secret per epoch.
     */
    override fun hashCode(): Int = epoch.hashCode()
}
