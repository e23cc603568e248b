package io.galrano.models

/**
 * The reply of the token calls: enc is the Base64 of the reply JSON encrypted to the public key
 * the request sent.
 */
data class EncTokenResponse(
    val enc: String,
)
