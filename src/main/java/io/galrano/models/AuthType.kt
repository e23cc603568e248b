package io.galrano.models

/**
 * The kind of a sign-in identity; authtype is the wire string.
 */
enum class AuthType(val authtype: String) {
    /**
     * Each wire string here equals the constant's own name.
     */
    unknown("unknown"),
    totp("totp"),
    fb("fb"),
    goog("goog"),
    linkedin("linkedin"),
    authn("authn")
}
