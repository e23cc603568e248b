package io.galrano.models

/**
 * The error body the server sends with a 4xx/5xx reply (decoded from JSON); statusCode is the
 * HTTP status, set by the caller after decoding.
 */
data class GlyphError(
    val code: GlyphErrorCode?,
    val message: String?,
    var statusCode: Int = 0
)
