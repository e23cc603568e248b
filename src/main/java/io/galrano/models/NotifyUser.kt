/*
 * Pairs a user ID and a NotifyLevel with an optional role string.
 */
package io.galrano.models

data class NotifyUser (
	val role: String?,
	val userID: String,
	val level: NotifyLevel,
)
