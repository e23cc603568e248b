package io.galrano.models

/**
 * One device of a group membership. A device added to a group starts with both counters at 0.
 */
data class DeviceMembership(
    val _id: String,
    var generation: Int,
    var handshakeGeneration: Int
)
