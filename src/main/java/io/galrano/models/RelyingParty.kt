/*
 * Serializable value holding a name and an id string, equal when both match.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class RelyingParty(val name: String, val id: String)
