package io.galrano.models

/**
 * The changes to a user's own account membership; a null field is left as it is.
 */
data class MembershipUpdatePayload(
    val userID: String,
    val firstname: String? = null,
    val lastname: String? = null,
    val timezone: String? = null,
)
