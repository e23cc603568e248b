package io.galrano.models

/**
 * A DeviceNode decoded from a message.
 */
data class DeviceNodeImpl(
    override val _id: String,
    override val userID: String,
    override val publicKey: String? = null,
    override val kyberKey: String? = null,
    override val verifyKey: String? = null
) : DeviceNode
