/*
 * Holds a uri and a secret string, plus a raw string that may be null.
 */
package io.galrano.models

data class OTPSecret (
	val uri: String,
	val secret: String,
	val raw: String?,
)
