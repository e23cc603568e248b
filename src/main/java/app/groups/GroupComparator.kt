package app.groups

/** The group list's order, as GroupMembershipSync sorts it: newest activity first. */
class GroupComparator : Comparator<MembershipHolder> {
    /**
     * Arguments swapped for descending order: a later lastMsgTime sorts first.
     */
    override fun compare(a: MembershipHolder, b: MembershipHolder): Int = b.lastMsgTime.compareTo(a.lastMsgTime)
}
