package io.galrano.models

import E2.b_2

/**
 * The b_2 annotations map the snake_case JSON names onto these camelCase properties; without them,
 * the fields would not line up.
 */
data class TokenResponse(
    @b_2("access_token")
    val accessToken: String,
    @b_2("refresh_token")
    val refreshToken: String,
    @b_2("expires_in")
    val expiresIn: Int
)
