/*
 * Serializable reply carrying only a proceed flag as its content.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class PrackResponse (
	val proceed: Boolean,
)
