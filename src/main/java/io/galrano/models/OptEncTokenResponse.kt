/*
 * Wraps a single enc string, which may be null when no value is present.
 */
package io.galrano.models

data class OptEncTokenResponse (
	val enc: String?,
)
