package io.galrano.models

import kotlinx.serialization.Serializable

/**
 * Being mutable, publicKey can be set after construction.
 */
@Serializable
data class AuthKeyAuthMessage(
    val id: String,
    val rawId: ByteArray,
    val type: String,
    val response: AuthKeyAuthenticationAssertion,
    var publicKey: String?=null
)
