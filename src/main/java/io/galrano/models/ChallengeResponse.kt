/*
 * Serializable bundle of challenge bytes, auth options, relying party and a token.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class ChallengeResponse(
	val challenge: ByteArray,
	val auths: List<AuthOption>,
	val rp: RelyingParty,
	val token: String
)
