/*
 * Implemented by any type that exposes a GroupPKI through its read-only pki property.
 */
package io.galrano.models

interface ProtocolVersioning {
	val pki: GroupPKI
}
