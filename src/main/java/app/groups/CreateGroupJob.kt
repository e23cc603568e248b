/*
 * Loads a group for the membership's account and then either opens the group members screen or
 * goes back. When members were refreshed and a state came back, it configures the member view
 * model and navigates with the account ID, user ID and group name. Otherwise it pops the back
 * stack. Any exception is logged and shown as a short toast. The fragment's progress indicator is
 * hidden in every outcome.
 */
package app.groups

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.navigation.Navigation
import io.galrano.app.R
import io.galrano.app.ui.groups.NewGroupFragment
import io.galrano.models.Group
import io.galrano.models.GroupPKI
import io.galrano.models.Membership
import io.galrano.models.PermissionLevel
import io.galrano.models.PermissionType
import landing.LandingViewModel

suspend fun createGroup(
    dataSource: GroupsViewModel,
    membership: Membership,
    group: Group,
    refreshMembers: Boolean,
    controller: AccountMemberViewModel,
    pki: GroupPKI,
    permissions: LandingViewModel,
    fragment: NewGroupFragment,
    groupName: String,
) {
    try {
        // The tree half of the pair may be null. The later flags read it: displaysName is true
        // only when a tree was loaded.
        val (tree, state) = dataSource.loadGroup(membership.getAccountID(), group, refreshMembers)
        if (refreshMembers && state != null) {
            val displaysName = tree != null
            // The last argument is true when no tree came back or the tree still has pending
            // secrets. The write check on groups is taken from the landing view model.
            controller.configure(
                membership.getAccountID(),
                membership.getUserID(),
                group.get_id(),
                false,
                pki,
                group.getSubmissiontype(),
                displaysName,
                permissions.hasPermission(PermissionType.groups, PermissionLevel.write),
                tree == null || tree.hasPendingSecrets(),
            )

            val TAG = fragment.TAG
            Log.i(TAG, "using accountID: ${membership.getAccountID()}")

            // Pass the group name to the next destination
            val bundle = Bundle().apply {
                putString("accountID", membership.getAccountID())
                putString("userID", membership.getUserID())
                putString("groupName", groupName)
            }

            // Navigation runs only while the fragment still has a view. A null view skips it
            // without error.
            fragment.view?.let { view ->
                Navigation.findNavController(view)
                    .navigate(R.id.action_groupMembersFragment, bundle)
            }
        } else {
            // This branch runs when refreshMembers is false or the load returned no state.
            fragment.view?.let { view ->
                Navigation.findNavController(view).popBackStack()
            }
        }
    } catch (e: Exception) {
        val TAG = fragment.TAG
        Log.e(TAG, "error creating group: ${e.stackTraceToString()}")
        Toast.makeText(fragment.context, "Error creating group: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        // Always hide the progress indicator, even if an error occurs
        fragment.binding.progressIndicator.hide()
        // The indicator is both hidden and set to GONE, so it takes no layout space afterwards.
        fragment.binding.progressIndicator.visibility = View.GONE
    }
}
