/*
 * Group kinds serialized with kotlinx.serialization.
 */
package io.galrano.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class GroupType(
    val grouptype: String
) {
    unknown("unknown"),

    /**
     * The pub and pri constants are encoded as "public" and "private", matching their codes.
     */
    @SerialName("public")
    pub("public"),

    @SerialName("private")
    pri("private"),
    dm("dm")
}
