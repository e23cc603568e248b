/*
 * Contract for reading and setting a PermissionLevel per category, looked up by PermissionType or
 * by name string.
 */
package io.galrano.models

interface Permissions {
	fun get(permType: PermissionType): PermissionLevel
	fun get(name: String): PermissionLevel

	fun set(permType: PermissionType, level: PermissionLevel)
	fun set(name: String, level: PermissionLevel)
}
