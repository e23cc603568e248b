/*
 * Meeting record with mutable fields; equality and hashing depend only on _id, so copies with
 * different contents compare equal.
 */
package io.galrano.models

import java.time.Instant

data class Meeting (
    var _id: String,
    var accountID: String,
    var hostUserIDs: Array<String>,
    var meetingname: String,
    var meetingtype: MeetingType,
    var autoAccept: Boolean,
    var token: String,
    var created: Instant,
) {

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        // This check rejects both null and instances of any other runtime class.
        if(other?.javaClass != javaClass) return false

        other as Meeting

        // Comparing _id alone keeps equals consistent with hashCode and bypasses reference
        // comparison of hostUserIDs.
        return _id == other._id
    }

    override fun hashCode(): Int {
        return _id.hashCode()
    }

}
