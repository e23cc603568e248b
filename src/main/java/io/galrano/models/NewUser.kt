/*
 * Serializable record of a first and last name, an email array, a pass string and an optional
 * public key.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class NewUser (
	val firstname: String,
	val lastname: String,
	val emails: Array<String>,
	val pass: String,
	val publicKey: String?,
)
