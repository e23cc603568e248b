package io.galrano.models

import annotations.JsonName

enum class GroupSubmissionType(
    val subtype: String
) {
    unknown("unknown"),
    normal("normal"),

    /**
     * The constant name differs from its wire name, which is "broadcast".
     */
    @JsonName("broadcast")
    broadcastOnly("broadcast"),
    dropbox("dropbox")
}
