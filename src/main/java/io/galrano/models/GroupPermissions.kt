/*
 * Stores one nullable access level for each of four areas: info, members, messages and invites.
 * Each can be read or written by string name or by `PermissionType`. Getters turn null into
 * `PermissionLevel.none`. Setters store the given level, so the public view never exposes null.
 */
package io.galrano.models

/**
 * Glyph Group Permissions.
 *
 * The set of permissions that a user has for a specific group.
 * Unset permissions read as [PermissionLevel.none].
 */
data class GroupPermissions(
    var info: PermissionLevel?, var members: PermissionLevel?, var messages: PermissionLevel?,
    var invites: PermissionLevel?) : Permissions {

    constructor() : this(null, null, null, null)

    /**
     * Names are matched exactly and are case-sensitive. Any name other than the four known ones
     * reads as `none`, for example `perms["Messages"]`.
     */
    override operator fun get(name: String): PermissionLevel {
        when (name) {
            "messages" -> {
                return messages ?: PermissionLevel.none
            }
            "info" -> {
                return info ?: PermissionLevel.none
            }
            "members" -> {
                return members ?: PermissionLevel.none
            }
            "invites" -> {
                return invites ?: PermissionLevel.none
            }
        }
        return PermissionLevel.none
    }

    /**
     * An unrecognised name is ignored with no error, so a misspelled key leaves every field
     * unchanged.
     */
    override operator fun set(name: String, level: PermissionLevel) {
        when (name) {
            "messages" -> messages = level
            "info" -> info = level
            "members" -> members = level
            "invites" -> invites = level
        }
    }

    /**
     * `PermissionType` values other than the four areas fall into `else` and change nothing.
     */
    override operator fun set(permType: PermissionType, level: PermissionLevel) {
        when (permType) {
            PermissionType.info -> info = level
            PermissionType.members -> members = level
            PermissionType.messages -> messages = level
            PermissionType.invites -> invites = level
            else -> {}
        }
    }

    /**
     * As with the string getter, any other `PermissionType` reads as `none`.
     */
    override operator fun get(permType: PermissionType): PermissionLevel {
        return when (permType) {
            PermissionType.info -> info ?: PermissionLevel.none
            PermissionType.members -> members ?: PermissionLevel.none
            PermissionType.messages -> messages ?: PermissionLevel.none
            PermissionType.invites -> invites ?: PermissionLevel.none
            else -> PermissionLevel.none
        }
    }

    /**
     * Stored values are compared, not the getter results. A null field therefore differs from an
     * explicit `PermissionLevel.none`, even though both read as `none`.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupPermissions) return false
        if (info != other.info) return false
        if (members != other.members) return false
        if (messages != other.messages) return false
        if (invites != other.invites) return false
        return true
    }

    /**
     * Nulls contribute 0 and fields are folded with the multiplier 31, matching the fields
     * `equals` compares.
     */
    override fun hashCode(): Int {
        var result = info?.hashCode() ?: 0
        result = 31 * result + (members?.hashCode() ?: 0)
        result = 31 * result + (messages?.hashCode() ?: 0)
        result = 31 * result + (invites?.hashCode() ?: 0)
        return result
    }
}
