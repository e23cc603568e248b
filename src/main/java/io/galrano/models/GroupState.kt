/*
 * Group lifecycle states, each carrying a numeric code and a Gson name equal to its constant name.
 */
package io.galrano.models

import com.google.gson.annotations.SerializedName

/**
 * Codes climb from active (1) to deleted (100); Gson writes the name, never this code.
 */
enum class GroupState(
    val state: Int
) {
    @SerializedName("active")
    active(        1),

    @SerializedName("frozen")
    frozen(        20),

    @SerializedName("archived")
    archived(       30),

    @SerializedName("deleted")
    deleted(        100),

}
