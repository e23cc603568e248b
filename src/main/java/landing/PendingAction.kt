package landing

/** What a link asked for: an invite token or code, or a password reset token or code. */
enum class PendingAction {
    INVITE,
    INVITE_CODE,
    PW_RESET,
    PW_RESET_CODE,
}
