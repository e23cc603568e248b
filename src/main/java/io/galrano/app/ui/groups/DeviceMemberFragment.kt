/*
 * Shows one group member's devices. The member is picked by an index into
 * AccountMemberViewModel.members that comes in the arguments. onCreate reads that index and the
 * forNewDM and isNewMember flags. onViewCreated sets up the toolbar, gets the member, and sets the
 * toggle item's title and visibility from the member's state. It then builds a DeviceListAdapter
 * over the member's devices. Devices are loaded only when the member is not yet loaded, and the
 * adapter is refreshed after that load.
 */
package io.galrano.app.ui.groups

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.groups.AccountMemberViewModel
import app.groups.AccountMemberViewModelFactory
import app.groups.DeviceListAdapter
import app.groups.GroupMemberItem
import io.galrano.app.ui.R
import io.galrano.app.ui.databinding.DeviceMemberBinding
import kotlinx.coroutines.launch

class DeviceMemberFragment : Fragment() {

    private val TAG = "DeviceMemberFragment"

    /**
     * Stays -1 when there are no arguments, which onViewCreated rejects; with arguments but no
     * memberIndex key, getInt returns 0, so the first member is shown.
     */
    private var memberIndex = -1
    private var isNewMember = false
    private var forNewDM = false

    private lateinit var binding: DeviceMemberBinding
    private lateinit var deviceItemAdapter: DeviceListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val accountID = it.getString("accountID")
            val userID = it.getString("userID")
            memberIndex = it.getInt("memberIndex")
            forNewDM = it.getBoolean("forNewDM", false)
            isNewMember = it.getBoolean("isNewMember", false)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            io.galrano.app.ui.R.layout.device_member,
            container, false
        )

        binding = DeviceMemberBinding.bind(view)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = view.findNavController()
        val appBarConfiguration = AppBarConfiguration(navController.graph)

        // Set up the Toolbar with NavController and NavigationUI
        val toolbar = view.findViewById<Toolbar>(R.id.nav_toolbar)
        toolbar.setupWithNavController(navController, appBarConfiguration)

        val membersViewModel = ViewModelProvider(
            this,
            AccountMemberViewModelFactory.getInstance()
        ).get(AccountMemberViewModel::class.java)

        // Validate memberIndex
        if (memberIndex < 0) {
            Log.e(TAG, "Invalid member index: $memberIndex")
            // The toolbar is already tied to navigation here, but the title, menu item and device
            // list are left unset.
            return
        }

        // Throws if the index is past the end of the list, and the cast throws if that entry is
        // not a GroupMemberItem.
        val memberItem = membersViewModel.members[memberIndex] as GroupMemberItem

        // Update a customized menu item
        val menuItem = toolbar.menu.findItem(R.id.action_toggle_member)
        // The title follows the member's current selection, so the same item either removes the
        // member or adds them.
        menuItem.title = if (memberItem.isSelected)
            getString(R.string.remove_from_chat)
        else
            getString(R.string.add_to_chat)
        // Shown only when all three hold: the member is pending, is an admin or the user, and the
        // view model is read-only.
        menuItem.isVisible =
            memberItem.isPending &&
                    (memberItem.isAdmin || memberItem.isSelf) &&
                    membersViewModel.isReadOnly

        toolbar.title = (getString(
            R.string.membername_device_list,
            memberItem.membership.firstname, memberItem.membership.lastname
        ))

        toolbar.setOnMenuItemClickListener { clickedItem ->
            if (clickedItem.itemId == R.id.action_toggle_member) {
                membersViewModel.toggleMember(memberItem)
                // After toggling, the screen closes and returns up.
                navController.navigateUp()
            }
            true
        }

        deviceItemAdapter = DeviceListAdapter(
            requireContext(),
            memberItem.devices,
            memberItem,
            forNewDM,
            membersViewModel.isReadOnly
        )

        binding.deviceList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = deviceItemAdapter
        }

        if (memberItem.loaded) {
            deviceItemAdapter.notifyDataSetChanged()
        } else {
            // The refresh runs only after loadDevices returns, and on the main thread, because
            // lifecycleScope uses the main dispatcher.
            lifecycleScope.launch {
                memberItem.loadDevices()
                deviceItemAdapter.notifyDataSetChanged()
            }
        }

    }
}
