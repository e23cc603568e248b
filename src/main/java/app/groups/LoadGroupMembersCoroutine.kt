/*
 * Loads the group's members into the view model, passes the read-only flag to the member adapter
 * and redraws it, then chooses which info card to show. Direct chats, and hidden muted groups seen
 * by a non-owner, get the status card, whose text depends on directness and PKI. Any exception is
 * logged and shown as a long toast.
 */
package app.groups

import android.util.Log
import android.view.View
import android.widget.Toast
import io.galrano.app.ui.groups.GroupMemberListFragment
import io.galrano.models.GroupPKI

suspend fun loadGroupMembersCoroutine(
    viewModel: AccountMemberViewModel,
    fragment: GroupMemberListFragment
) {
    try {

        viewModel.loadGroupMembers()
        fragment.membersAdapter?.readOnly = viewModel.readOnly
        fragment.membersAdapter?.notifyDataSetChanged()

        if (fragment.isDirect || (viewModel.hidden && viewModel.muted && !viewModel.isOwner)) {
            fragment.binding.statusCard.visibility = View.VISIBLE
            if (fragment.isDirect) {
                fragment.binding.statusMessage.text = fragment.getString(2131951942)
            } else {
                // A null pki counts as p256, so only crystals gets the first title and message
                // pair.
                when (viewModel.pki ?: GroupPKI.p256) {
                    GroupPKI.crystals -> {
                        fragment.binding.statusTitle.text =
                            fragment.getString(2131951949)
                        fragment.binding.statusMessage.text = fragment.getString(2131951944)
                    }
                    else -> {
                        fragment.binding.statusTitle.text =
                            fragment.getString(2131951946)
                        fragment.binding.statusMessage.text =
                            fragment.getString(2131951943)
                    }
                }
            }
        }
        // This runs after the status block, so for hidden, writable groups the hidden card
        // replaces any status card shown above.
        if (viewModel.hidden && !viewModel.readOnly) {
            fragment.binding.hiddenCard.visibility = View.VISIBLE
            fragment.binding.statusCard.visibility = View.GONE
        }
    } catch (e: Exception) {
        Log.e(fragment.logTag, "Error loading group members", e)
        Toast.makeText(fragment.context, "Error loading: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
