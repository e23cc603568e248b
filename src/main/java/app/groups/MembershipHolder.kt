package app.groups

/** GroupsViewModel's name for the group list holder, MembershipState. */
typealias MembershipHolder = MembershipState
