package io.galrano.models

import kotlinx.serialization.Serializable

/**
 * Being internal and mutable, publicKey can be set after construction within this module.
 */
@Serializable
data class AuthKeyAuthMessage(
    val id: String,
    val rawId: ByteArray,
    val type: String,
    val response: AuthKeyAuthenticationAssertion,
    internal var publicKey: String?=null
)
