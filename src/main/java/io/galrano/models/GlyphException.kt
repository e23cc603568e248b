package io.galrano.models

/**
 * A failure reported by the server or found by the protocol; code and statusCode are unset (null,
 * 0) unless the thrower knows them.
 */
class GlyphException(
    message: String,
    val code: GlyphErrorCode? = null,
    val statusCode: Int = 0
) : Exception(message) {

    /**
     * A missing server message becomes an empty exception message, never null.
     */
    constructor(error: GlyphError) : this(error.message ?: "", error.code, error.statusCode)
}
