package io.galrano.models

/**
 * The server's reply when a "moneypenny" bot device is registered for a group; any field may be
 * missing.
 */
data class MpDevice(
    val _id: String?,
    val userID: String?,
    val publicKey: String?,
    val kyberKey: String?,
)
