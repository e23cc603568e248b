/*
 * Holds the fields of an invite: target account, invitee, role, permissions, group IDs and
 * validity window. Identity is _id alone: equals and hashCode ignore every other field, so two
 * invites with the same _id but different data compare equal. toString is written by hand so that
 * groupIDs prints its elements through Arrays.toString rather than the array reference.
 */
package io.galrano.models

import java.time.Instant
import java.util.Arrays

data class AccountInvite(
    var _id: String,
    var partnerID: String,
    var accountID: String,
    var clientID: String,
    var userID: String?,
    var invitetype: InviteType,
    var accountname: String,
    var membertype: MemberType,
    var memberrole: MemberRole,
    var email: String?,
    var campaignName: String?,
    internal var perms: AccountPermissions,
    var groupIDs: Array<String>?,
    var validAfter: Instant?,
    var validBefore: Instant,
    var created: Instant
) {
    /**
     * Keep _id unchanged while the object sits in a HashSet or serves as a HashMap key, because
     * hashCode is taken from it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AccountInvite

        return _id == other._id
    }

    override fun hashCode(): Int {
        return _id.hashCode()
    }

    override fun toString(): String {
        val _id = _id
        val partnerID = partnerID
        val accountID = accountID
        val clientID = clientID
        val userID = userID
        val invitetype = invitetype
        val accountname = accountname
        val membertype = membertype
        val memberrole = memberrole
        val email = email
        val campaignName = campaignName
        val perms = perms
        // Arrays.toString yields the element list, or the string null when groupIDs is null.
        val groupIDs = Arrays.toString(groupIDs)
        val validAfter = validAfter
        val validBefore = validBefore
        val created = created
        return StringBuilder("AccountInvite(_id=").append(_id).append(", partnerID=").append(partnerID).append(", accountID=").
        append(accountID).append(", clientID=").append(clientID).append(", userID=").
        append(userID).append(", invitetype=").append(invitetype).append(", accountname=").append(
            accountname
        ).append(", membertype=").append(membertype).
        append(", memberrole=").append(memberrole).
        append(", email=").
        append(email).append(", campaignName=").append(campaignName).append(", perms=").append(perms)
            .append(", groupIDs=").append(groupIDs).append(", validAfter=").append(validAfter)
            .append(", validBefore=").append(validBefore).append(", created=").append(created)
            .append(")").toString()
    }
}
