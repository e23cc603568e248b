package io.galrano.models

import kotlinx.serialization.Serializable

/**
 * One way the user can sign in (a passkey, TOTP or third-party identity), as listed by the
 * challenge reply.
 */
@Serializable
data class AuthOption(
    val _id: String,
    val idtype: AuthType,
    val authname: String,
    val identity: ByteArray,
    val attachment: String? = null,
    val devtype: AuthDevType? = null
)
