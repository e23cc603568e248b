package io.galrano.models

/**
 * A new passkey credential sent to the server for registration.
 */
data class AuthnRegistration(
    val rawId: ByteArray,
    val id: String,
    val attachment: String,
    val type: String,
    val response: AuthnResponseData
)
