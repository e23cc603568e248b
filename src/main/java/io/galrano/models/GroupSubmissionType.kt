/*
 * Kinds of group submission, each paired with a string code.
 */
package io.galrano.models

import com.google.gson.annotations.SerializedName

enum class GroupSubmissionType(
    val subtype: String
) {
    unknown("unknown"),
    normal("normal"),

    /**
     * Gson maps broadcastOnly to "broadcast", matching its code; other constants serialize under
     * their own names.
     */
    @SerializedName("broadcast")
    broadcastOnly("broadcast"),
    dropbox("dropbox")
}
