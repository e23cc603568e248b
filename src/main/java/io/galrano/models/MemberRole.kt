package io.galrano.models

/**
 * role is the wire string (see MemberRoleAdapter).
 */
enum class MemberRole(val role: String) {
    unknown("unknown"),
    guest("guest"),
    user("user"),
    /**
     * admin and manager travel as "adm" and "mgr", not by their names.
     */
    admin("adm"),
    manager("mgr"),
    temp("temp")
}
