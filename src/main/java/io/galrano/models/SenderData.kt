/*
 * Mutable, serializable record of a sender's index, generation, reuse guard and optional sender
 * and device IDs.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class SenderData (
    var sender: Int,
    var generation: Int,
    var reuseGuard: ByteArray,
    var senderID: String?,
    var deviceID: String?
)
