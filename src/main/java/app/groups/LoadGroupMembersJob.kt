/*
 * Loads the devices of one member on the group members screen and redraws only that member's row.
 * The AccountMemberViewModelFactory is created once and kept in its static instance. The view
 * model comes from the fragment's own store, so it is the same instance that other code using that
 * store sees. Failures are logged and shown as a toast.
 */
package app.groups

import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import io.galrano.app.ui.groups.GroupMemberListFragment
import io.galrano.app.ui.groups.GroupMembersFragment

private suspend fun GroupMembersFragment.loadGroupMembers(position:Int){
    try {
        // The factory is created on first use and reused on later calls.
        if (AccountMemberViewModelFactory.instance == null) {
            AccountMemberViewModelFactory.instance = AccountMemberViewModelFactory()
        }
        val fact = AccountMemberViewModelFactory.instance!!
        ViewModelProvider(viewModelStore, fact, defaultViewModelCreationExtras).get<AccountMemberViewModel>().members.also{
            val memberitem = it[position]
            // Passes true as the only argument of loadDevices.
            memberitem.loadDevices(true)
            val fragcont = (binding.container as FragmentContainerView).getFragment<GroupMemberListFragment>()
            // With no adapter yet, the devices are still loaded but no row is redrawn.
            fragcont.memberAdapter?.also{adaper ->
                adaper.notifyItemChanged(position)
            }
        }
    } catch (e: Exception) {
        Log.e("GroupMembersFragment", "Error loading group members", e)
        Toast.makeText(context, "Error loading: ${e.message}", Toast.LENGTH_LONG).show()
    }
}

/** Loads the devices of the member at position (the members screen, once a member is added). */
internal suspend fun GroupMembersFragment.loadMemberDevices(position: Int) = loadGroupMembers(position)
