/*
 * Flips the controller's PKI to whichever of p256 and crystals is not current, and retitles the
 * member list fragment. A new DM sets the PKI directly and writes the description text. An
 * existing group goes through the controller's scope-taking methods and hides the description.
 * Errors are logged and shown as a long toast. The pending flag is cleared afterwards either way.
 */
package app.groups

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import io.galrano.app.R
import io.galrano.app.ui.groups.GroupMemberListFragment
import io.galrano.app.ui.groups.GroupMembersFragment
import io.galrano.models.GroupPKI

suspend fun loadPkiLabels(
    membersFragment: GroupMembersFragment,
    controller: AccountMemberViewModel,
    memberListFragment: GroupMemberListFragment,
) {
    try {
        // Toggles the PKI between p256 and crystals and updates the labels to match
        if (membersFragment.forNewDm) {
            // A null PKI counts as p256 here. So null gives false and the DM switches to crystals.
            val toggled = (controller.pki ?: GroupPKI.p256) == GroupPKI.crystals
            if (toggled) {
                controller.setPKI(GroupPKI.p256)
                memberListFragment.binding.pkiTitle.text =
                    memberListFragment.getString(R.string.add_another_group_member)
                memberListFragment.binding.pkiDescription.text =
                    memberListFragment.getString(R.string.enter_a_nostr_public_key)
            } else {
                controller.setPKI(GroupPKI.crystals)
                memberListFragment.binding.pkiTitle.text =
                    memberListFragment.getString(R.string.post_vault_rt_dm_group)
                memberListFragment.binding.pkiDescription.text =
                    memberListFragment.getString(R.string.enter_a_nostr_private_key)
            }
        } else {
            // Unlike the DM branch, null is compared as is. It is not crystals, so a null PKI also
            // leads to useCrystalsPKI.
            val toggled = controller.pki == GroupPKI.crystals
            if (toggled) {
                // The fragment's lifecycleScope is passed so the controller can run its switch
                // tied to that lifecycle.
                controller.useP256PKI(membersFragment.lifecycleScope)
                memberListFragment.binding.pkiTitle.text =
                    memberListFragment.getString(R.string.post_glyph_group)
                // Only the title changes on this path. The description stays hidden for both
                // schemes.
                memberListFragment.binding.pkiDescription.visibility = View.GONE
            } else {
                controller.useCrystalsPKI(membersFragment.lifecycleScope)
                memberListFragment.binding.pkiTitle.text =
                    memberListFragment.getString(R.string.post_crystals_group)
                memberListFragment.binding.pkiDescription.visibility = View.GONE
            }
        }
    } catch (e: Exception) {
        Log.e("GroupMembersFragment", "Error setting PKI: ${e.stackTraceToString()}")
        Toast.makeText(membersFragment.context, "Error loading: ${e.message}", Toast.LENGTH_LONG).show()
    }
    // This sits outside the try, so it runs after success and after a caught error alike.
    membersFragment.pendingFlag = false
}
