package io.galrano.models

import annotations.JsonName

/**
 * Each state's number is spaced out from the next, so it is not an ordinal.
 */
enum class GroupState(
    val state: Int
) {
    @JsonName("active")
    active(        1),

    @JsonName("frozen")
    frozen(        20),

    @JsonName("archived")
    archived(       30),

    @JsonName("deleted")
    deleted(        100),

}
