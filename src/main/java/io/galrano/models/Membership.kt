package io.galrano.models

import java.time.Instant

/**
 * A user's membership of an account, as the server keeps it: the user's name and e-mail there,
 * member type and role, and the account permissions. avatarText and buttonText are not sent:
 * the client fills them in for display.
 */
data class Membership(
    var _id: String,
    var accountID: String,
    override var userID: String,
    var accountname: String,
    var firstname: String,
    var lastname: String,
    var email: String?,
    var memberType: MemberType,
    var role: MemberRole?,
    var perms: AccountPermissions?,
    var timezone: String?,
    var avatarURL: String?,
    var created: Instant?,
) : UserID {
    /**
     * These four are declared in the body, so the data class's equals, copy and toString ignore
     * them. avatarUrl below only reads avatarURL.
     */
    var avatarText: String = ""
    var buttonText: String = ""
    /** Whether the member may archive groups, and whether archiving is forced on (unset: not allowed, not forced). */
    var canArchive: Boolean? = null
    var mustArchive: Boolean? = null

    /** The avatar picture's address, as the message rows and the group list's profile footer read it. */
    val avatarUrl: String? get() = avatarURL
}
