/*
 * Commits the member changes through the controller using the fragment's lifecycleScope. A failure
 * is logged and shown as a long toast. The fragment's pending flag is cleared after both outcomes.
 */
package app.groups

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import io.galrano.app.ui.groups.GroupMembersFragment

suspend fun saveGroupMembers(
    controller: AccountMemberViewModel,
    membersFragment: GroupMembersFragment,
) {
    try {
        controller.commitChanges(membersFragment.lifecycleScope, false, null, null)
    } catch (e: Exception) {
        Log.e("GroupMembersFragment", "Error saving group members: ${e.stackTraceToString()}")
        Toast.makeText(membersFragment.context, "Error saving changes: ${e.message}", Toast.LENGTH_LONG).show()
    }
    membersFragment.pendingFlag = false
}
