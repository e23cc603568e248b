/*
 * Holds an authenticator's assertion data as raw byte arrays, serializable with
 * kotlinx.serialization.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class AuthKeyAuthenticationAssertion(val authenticatorData: ByteArray,val clientDataJSON: ByteArray,val signature: ByteArray, val userHandle:ByteArray)
