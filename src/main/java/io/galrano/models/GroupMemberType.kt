package io.galrano.models

import com.google.gson.annotations.SerializedName

/**
 * Each constant's membertype string matches its constant name and its SerializedName.
 */
enum class GroupMemberType(val membertype: String) {
    @SerializedName("unknown") unknown("unknown"),
    @SerializedName("owner") owner("owner"),
    @SerializedName("manager") manager("manager"),
    @SerializedName("user") user("user"),
    @SerializedName("observer") observer("observer")
}
