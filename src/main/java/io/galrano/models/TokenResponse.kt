package io.galrano.models

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName annotations map the snake_case JSON names onto these camelCase properties; without them,
 * the fields would not line up.
 */
data class TokenResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("expires_in")
    val expiresIn: Int
)
