/*
 * Stores four nullable permission levels and serves Permissions lookups by string name or by
 * PermissionType. Reads turn a null field or an unknown name into PermissionLevel.none. Writes to
 * an unknown name or type are silently dropped. equals, hashCode and toString are spelled out to
 * match the data class defaults over the four fields.
 */
package io.galrano.models

data class AccountPermissions(
    var profiles: PermissionLevel?,
    var groups: PermissionLevel?,
    var files: PermissionLevel?,
    var meetings: PermissionLevel?
) : Permissions {
    /**
     * Matching is exact and case-sensitive: get("Groups") falls to else and returns none even when
     * groups is set.
     */
    override operator fun get(name: String): PermissionLevel {
        return when(name) {
            "profiles" -> profiles ?: PermissionLevel.none
            "groups" -> groups ?: PermissionLevel.none
            "files" -> files ?: PermissionLevel.none
            "meetings" -> meetings ?: PermissionLevel.none
            else -> PermissionLevel.none
        }
    }

    override operator fun set(name: String, level: PermissionLevel) {
        when(name) {
            "profiles" -> profiles = level
            "groups" -> groups = level
            "files" -> files = level
            "meetings" -> meetings = level
        }
    }

    /**
     * Only the four listed types are writable; any other PermissionType reaches the empty else and
     * changes nothing.
     */
    override fun set(permType: PermissionType, level: PermissionLevel) {
        when(permType) {
            PermissionType.profiles -> profiles = level
            PermissionType.groups -> groups = level
            PermissionType.files -> files = level
            PermissionType.meetings -> meetings = level
            else -> {}
        }
    }

    override fun get(permType: PermissionType): PermissionLevel {
        return when(permType) {
            PermissionType.profiles -> profiles ?: PermissionLevel.none
            PermissionType.groups -> groups ?: PermissionLevel.none
            PermissionType.files -> files ?: PermissionLevel.none
            PermissionType.meetings -> meetings ?: PermissionLevel.none
            else -> PermissionLevel.none
        }
    }

    /**
     * Compares the raw fields, so a null level and PermissionLevel.none are unequal even though
     * get reports none for both. For example, profiles=null and profiles=none differ here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountPermissions) return false

        if (profiles != other.profiles) return false
        if (groups != other.groups) return false
        if (files != other.files) return false
        if (meetings != other.meetings) return false

        return true
    }

    override fun hashCode(): Int {
        var result = profiles?.hashCode() ?: 0
        result = 31 * result + (groups?.hashCode() ?: 0)
        result = 31 * result + (files?.hashCode() ?: 0)
        result = 31 * result + (meetings?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AccountPermissions(profiles=$profiles, groups=$groups, files=$files, meetings=$meetings)"
    }
}
