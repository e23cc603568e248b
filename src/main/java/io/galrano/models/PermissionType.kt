/*
 * Permission categories, listed with unknown as the first constant, followed by profile and
 * profiles, then groups through invites.
 */
package io.galrano.models

enum class PermissionType {
	unknown,
	profile,
	profiles,

	groups,
	files,
	meetings,
	info,
	members,
	messages,
	invites;
}
