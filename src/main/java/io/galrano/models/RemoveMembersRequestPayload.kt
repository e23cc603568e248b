/*
 * Serializable payload whose four fields are all nullable, so single and list user and device IDs
 * may each be absent.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class RemoveMembersRequestPayload(
    val userID: String?,
    val deviceID: String?,
    val userIDs: List<String>?,
    val deviceIDs: List<String>?
)
