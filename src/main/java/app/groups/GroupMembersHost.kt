package app.groups

/** The members screen, as its member list reports to it. */
interface GroupMembersHost {
    /** A member row was tapped (the list passes the row's position). */
    fun onMemberRemoved(userId: Any?)

    /** The add button, with the user ids of the members listed. */
    fun onLaunchAddMembersDialog(ids: MutableList<String>)

    /** A member picked in the search was added at index. */
    fun didAddMember(firstName: String, lastName: String, index: Int)
}
