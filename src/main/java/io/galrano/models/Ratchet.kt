/*
 * Exposes a handshake secret and a ratchet secret as byte arrays, either of which may be null.
 */
package io.galrano.models

interface Ratchet {
	val handshakeSecret: ByteArray?
	val ratchetSecret: ByteArray?
}
