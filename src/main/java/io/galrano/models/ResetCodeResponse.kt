/*
 * Plain value holding a single token string, without a Serializable annotation.
 */
package io.galrano.models

data class ResetCodeResponse(
    val token: String,
)
