/*
 * Serializable record of the byte arrays, transport names and key algorithm an authenticator
 * returns.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class AuthnResponseData(
	val clientDataJSON: ByteArray,
	val attestationObject: ByteArray,
	val transports: Array<String>,
	val authenticatorData: ByteArray,
	val publicKeyAlgorithm: Int,
	val publicKey: ByteArray,
)
