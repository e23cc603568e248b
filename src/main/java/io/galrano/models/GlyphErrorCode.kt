package io.galrano.models

/**
 * Why a call failed; the auth flows sign out on expired, revoked and unauth, and a frame handler
 * still acks a frame that failed with continueAck.
 */
enum class GlyphErrorCode {
    basic,
    unauth,
    expired,
    revoked,
    sync,
    continueAck
}
