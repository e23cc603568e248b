/*
 * Caches memberships fetched from the API, keyed by user ID, for one group at a time. A request
 * for a different group discards everything cached so far. Before caching, members with empty
 * avatar text get initials computed by initials().
 */
package app.group

import app.glyph.api.GlyphApiClient
import io.galrano.models.Membership
import java.util.Locale

class MembershipCache(private val api: GlyphApiClient) {
    private var membersById: MutableMap<String, Membership> = mutableMapOf()
    private var lastGroupId: String = ""

    suspend fun getMember(member: String, groupId: String): Membership? {
        // The cache belongs to lastGroupId, which is updated only after a fetch. A group switch
        // that returns early therefore never reaches that update.
        if (groupId != lastGroupId) {
            membersById = mutableMapOf()
        }

        if (membersById.containsKey(member)) {
            return membersById[member]
        }

        // A null result is not cached, so the next call for this member asks the API again.
        val result = api.getMember(groupId, member)
        if (result != null) {
            if (result.avatarText == "") {
                result.avatarText = initials(result)
            }
            membersById[result.userID] = result
        }

        lastGroupId = groupId
        return result
    }

    suspend fun getMembers(
        ids: Set<String>,
        groupId: String
    ): Map<String, Membership> {
        if (ids.isEmpty()) return emptyMap()
        if (groupId != lastGroupId) {
            membersById = mutableMapOf()
        }

        // Only IDs missing from the cache are requested. If all are cached, no API call is made.
        val membersToGet = ids
            .filterNot { membersById.containsKey(it) }
            .toMutableList()

        if (membersToGet.isEmpty()) {
            // Returns the whole live cache map, which can hold members beyond the requested IDs.
            return membersById
        }

        val updated = api.getMembersByUserIds(groupId, ArrayList(membersToGet))
        updated?.forEach {
            if (it.avatarText == "") {
                it.avatarText = initials(it)
            }
            membersById[it.userID] = it
        }

        lastGroupId = groupId
        return membersById
    }

    /** One member of the account (the message screens' author lookups). */
    suspend fun lookupMember(userId: String, accountId: String): Membership? = getMember(userId, accountId)

    /**
     * Like lookupMember, this is just getMember with the arguments in the same order.
     */
    suspend fun fetchMembership(userId: String, parentAccountID: String): Membership? = getMember(userId, parentAccountID)

    companion object {
        fun initials(member: Membership): String {
            // First letters of both names, for example "ada" and "lovelace" become "AL". Otherwise
            // the first two letters of whichever name is set, for example "smith" becomes "SM".
            // "XX" is used when both are empty.
            return if (member.firstname != "" && member.lastname != "") {
                "${member.firstname.substring(0, 1)}${
                    member.lastname.substring(0, 1)
                }".uppercase(Locale.ROOT)
            } else if (member.lastname != "") {
                member.lastname.take(2).uppercase(Locale.ROOT)
            } else if (member.firstname != "") {
                member.firstname.take(2).uppercase(Locale.ROOT)
            } else {
                "XX"
            }
        }
    }
}
