/*
 * Adds the picked membership through the view model and redraws the member adapter. When the add
 * returns an item and the fragment has a listener, it tells that listener the new member's name
 * and list position; AddMemberCoroutine wraps this as a coroutine block.
 */
package app.groups

import io.galrano.app.ui.groups.GroupMemberListFragment
import io.galrano.app.ui.groups.GroupMembersFragment
import io.galrano.models.Membership

suspend fun addMemberCoroutine(
    viewModel: AccountMemberViewModel,
    membership: Membership,
    fragment: GroupMemberListFragment
) {
    val item = viewModel.addMember(membership)
    fragment.membersAdapter?.notifyDataSetChanged()
    if (item != null) {
        if (fragment.memberListListener != null) {
            // This assumes the new member was appended, so the last index of members is its
            // position.
            val newMemberIndex = viewModel.members.size - 1
            val groupMembersFragment = (fragment.memberListListener as GroupMembersFragment)
            val firstName = item.membership.firstname
            val lastName = item.membership.lastname
            groupMembersFragment.didAddMember(firstName, lastName, newMemberIndex)
        }
    }
}

/** The member picked in the group member list's search, as a coroutine block (MemberItemClickListener). */
internal fun AddMemberCoroutine(viewModel: AccountMemberViewModel, membership: Membership, fragment: GroupMemberListFragment):
    suspend kotlinx.coroutines.CoroutineScope.() -> Unit = { addMemberCoroutine(viewModel, membership, fragment) }
