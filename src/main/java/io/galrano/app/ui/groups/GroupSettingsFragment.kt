/*
 * Shows a group's settings screen and fills it from the group's current state. onCreate reads the
 * account and group IDs, group name, DM flag and index from the fragment arguments. onViewCreated
 * then sets up the toolbar, registers the fragment as a thread event listener, and looks up the
 * group state in the shared groups view model. It picks which controls are visible from the
 * landing membership, the DM flag and a write/info permission check, locks the form behind a
 * progress indicator, and starts observeSettings. Group load and update events go through
 * updateGroupState on the UI thread, and the listener is removed again in onDestroyView.
 */
package io.galrano.app.ui.groups

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import databinding.GroupSettingsBinding
import app.groups.GroupSettingsViewModel
import app.groups.GroupTextWatcher
import app.groups.GroupsViewModel
import app.groups.GroupsViewModelFactory
import app.groups.MembershipState
import app.groups.observeSettings
import app.groups.updateGroupState
import app.groups.GroupSettingsViewModelFactory
import io.galrano.app.R
import io.galrano.models.GroupType
import io.galrano.models.MemberNotifyOptions
import io.galrano.models.PermissionLevel
import io.galrano.models.PermissionType
import io.galrano.models.ProtocolScheme
import kotlinx.coroutines.launch
import landing.LandingViewModel
import messaging.models.MessageData
import tasks.ApiFactory
import app.messaging.sync.ThreadEventListener
import app.group.RatchetTree
import app.db.model.GroupReadState

/**
 * The message client holds this fragment as a listener from onViewCreated until onDestroyView.
 * Only the group state load and update callbacks change anything; group removal only logs, and
 * both message callbacks are empty.
 */
class GroupSettingsFragment : Fragment(), ThreadEventListener {

    lateinit var binding: GroupSettingsBinding
    /**
     * Set from the arguments in onCreate. When the argument is missing it stays empty, so
     * getGroupState is then asked for an empty group ID.
     */
    var accountID = ""
    var groupID = ""
    private var groupName = ""
    private var isDM = false
    /**
     * Stays -1 when no "index" argument is given; it appears only in the error log.
     */
    private var itemIndex = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is not attached to the container here; the fragment's view is attached by the
        // fragment machinery. binding is lateinit, so reading it before this runs throws
        // UninitializedPropertyAccessException.
        binding = GroupSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the addListener call in onViewCreated, so the registration lasts only as long as
        // the view.
        ApiFactory.messageClient().removeListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, every field keeps its default: empty strings, false and -1.
        arguments?.let { it ->
            accountID = it.getString("accountID") ?: ""
            it.getString("userID")
            groupID = it.getString("groupID") ?: ""
            groupName = it.getString("groupName") ?: ""
            isDM = it.getBoolean("isDM", false)
            itemIndex = it.getInt("index", -1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = view.findNavController()

        val appBarConfiguration = AppBarConfiguration(navController.graph)

        val toolbar = binding.navToolbar
        toolbar.setupWithNavController(navController, appBarConfiguration)
        // Puts groupName into the settings_for string, so a missing name gives a title with an
        // empty name.
        toolbar.title = getString(R.string.settings_for, groupName)

        // Registered before the group state null check, so the fragment stays a listener even when
        // the method returns early; onDestroyView still removes it.
        ApiFactory.messageClient().addListener(this)

        // Every provider here is scoped to this fragment, so the view models live as long as the
        // fragment does.
        val landingViewModel =
            ViewModelProvider(this, ApiFactory.landingFactory())[LandingViewModel::class.java]

        // the groups factory is a shared instance, created on first use
        if (GroupsViewModelFactory.instance == null) {
            GroupsViewModelFactory.instance = GroupsViewModelFactory()
        }
        val groupsViewModel =
            ViewModelProvider(this, GroupsViewModelFactory.instance!!)[GroupsViewModel::class.java]

        val settingsViewModel =
            ViewModelProvider(this, ApiFactory.groupSettingsFactory())[GroupSettingsViewModel::class.java]

        val member = landingViewModel.membership
        val groupState = groupsViewModel.getGroupState(groupID)
        if (groupState == null) {
            Log.e(
                "GroupSettingsFragment",
                "Couldn't identify group isDM: $isDM group: $groupID index: $itemIndex"
            )
            // On this early return the form keeps its layout defaults: no progress indicator, no
            // disabled inputs and no settings observation.
            return
        }

        // Comparing with true and false means the archive switch and its text show only when the
        // member may archive and is not required to. A missing membership, or a required archive,
        // hides both and disables the switch.
        if (member != null &&
            member.canArchive == true &&
            member.mustArchive == false
        ) {
            binding.gsAllowArchive.visibility = View.VISIBLE
            binding.gsAllowArchive.isEnabled = true
            binding.gsAllowArchiveText.visibility = View.VISIBLE
        } else {
            binding.gsAllowArchive.visibility = View.GONE
            binding.gsAllowArchive.isEnabled = false
            binding.gsAllowArchiveText.visibility = View.GONE
        }

        val groupMembership = groupState.membership
        val can = groupsViewModel.hasPermission(
            groupState,
            PermissionLevel.write,
            PermissionType.info
        )

        Log.i(
            "GroupSettingsFragment",
            "isDM: $isDM gn: ${groupMembership.groupname} grouptype: ${groupMembership.grouptype} can: $can"
        )

        // There are three cases. A DM hides the name, topic, type and protocol controls and the
        // options layout. A group where the user has write/info permission shows the editing
        // controls. Any other group hides the whole admin container.
        if (isDM) {
            binding.gsGroupnameLayout.visibility = View.GONE
            binding.gsGroupTopicLayout.visibility = View.GONE
            binding.gsGroupTypeRadioGroup.visibility = View.GONE
            binding.gsGroupTypeTextView.visibility = View.GONE
            binding.gsProtocolRadioGroup.visibility = View.GONE

            binding.gsGroupOptionsLayout.visibility = View.GONE
        } else if (groupsViewModel.hasPermission(
                groupState, PermissionLevel.write, PermissionType.info
            )
        ) {
            binding.gsGroupnameLayout.visibility = View.VISIBLE
            binding.gsGroupTopicLayout.visibility = View.VISIBLE
            binding.gsGroupTypeRadioGroup.visibility = View.VISIBLE
            binding.gsGroupTypeTextView.visibility = View.VISIBLE
            binding.gsProtocolRadioGroup.visibility = View.VISIBLE
        } else {
            binding.gsAdminContainer.visibility = View.GONE
        }


        // Both watchers share the settings view model and differ only by tag: 0 for expiration and
        // 1 for the group name.
        val expirationTextWatcher = GroupTextWatcher(this, settingsViewModel, 0)
        val groupnameTextWatcher = GroupTextWatcher(this, settingsViewModel, 1)

        // These inputs start disabled, with the save button off, the pinned notice hidden and
        // progress showing. Nothing in this method re-enables them.
        binding.gsSaveButton.isEnabled = false
        binding.gsPinnedView.visibility = View.GONE
        binding.gsGroupname.isEnabled = false
        binding.gsGroupTopic.isEnabled = false
        binding.gsGroupTypeRadioGroup.isEnabled = false
        binding.gsProtocolRadioGroup.isEnabled = false
        binding.gsNotificationRadioGroup.isEnabled = false
        binding.gsProgressIndicator.show()


        // lifecycleScope belongs to the fragment's lifecycle, not to the view's, so this
        // observation is cancelled only when the fragment itself is destroyed.
        lifecycleScope.launch {
            observeSettings(
                settingsViewModel,
                this@GroupSettingsFragment,
                groupState,
                expirationTextWatcher,
                groupnameTextWatcher
            )
        }

    }


    /**
     * Copies the settings into the form. Group type pri checks the private button, and any other
     * type checks public. notifyOn all checks gsNotificationSpinner, none checks
     * gsNotificationSpinner2, and anything else checks gsNotificationSpinner1.
     */
    fun bindSettings(settings: GroupSettingsViewModel, model: MembershipState) {
        with(binding) {
            gsGroupname.setText(settings.groupname)
            gsGroupTopic.setText(settings.desc)
            val gt = settings.grouptype
            Log.i("GroupSettingsFragment", "settingsModel.grouptype: $gt")
            when (gt) {
                GroupType.pri -> {
                    gsGroupTypePrivate.isChecked = true
                }

                else -> {
                    gsGroupTypePublic.isChecked = true
                }
            }

            gsAllowArchive.isChecked = settings.archiving

            val mno = settings.notifyOn
            when (mno) {
                MemberNotifyOptions.all -> {
                    gsNotificationSpinner.isChecked = true
                }

                MemberNotifyOptions.none -> {
                    gsNotificationSpinner2.isChecked = true
                }

                else -> {
                    gsNotificationSpinner1.isChecked = true
                }
            }
            val pe = settings.protocolScheme
            Log.i("GroupSettingsFragment", "settingsModel.protocolScheme: $pe")
            // mlsSharedSecret selects the second protocol button with the shared-secret help text.
            // Any other scheme, including null, selects the first button with the MLS help text.
            when (pe) {
                ProtocolScheme.mlsSharedSecret -> {
                    gsProtocolRadioGroup1.isChecked = true
                    gsProtocolHelp.text = getString(R.string.proto_sharedsecret)
                }

                else -> {
                    gsProtocolRadioGroup0.isChecked = true
                    gsProtocolHelp.text = getString(R.string.proto_mls)
                }
            }



            // The pinned notice appears only for a pinned group with notifications off. It is
            // never hidden again here, so it relies on the GONE set in onViewCreated.
            if (model.pinned && !model.notifyEnabled) {
                gsPinnedView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A first load and a later update go through the same path.
     */
    override fun onGroupStateLoaded(groupReadState: GroupReadState, ratchetTree: RatchetTree) {
        updateGroupState(groupReadState, ratchetTree)
    }

    override fun onGroupStateUpdated(groupReadState: GroupReadState, ratchetTree: RatchetTree) {
        updateGroupState(groupReadState, ratchetTree)
    }

    /**
     * Only logs on the UI thread; the screen is left as it is.
     */
    override fun onGroupRemoved(ratchetTree: RatchetTree) {
        activity?.runOnUiThread {
            Log.i("GroupSettingsFragment", "ratchetTree changed for group: $groupID")
        }
    }

    override fun onMessageUpdated(msgID: String, groupID: String) {
    }

    /**
     * The groups view model is looked up on whatever thread delivers the event. Only the update
     * itself is moved to the UI thread, and when activity is null the update is dropped.
     */
    fun updateGroupState(groupReadState: GroupReadState, ratchetTree: RatchetTree) {
        if (GroupsViewModelFactory.instance == null) {
            GroupsViewModelFactory.instance = GroupsViewModelFactory()
        }
        val groupsViewModel =
            ViewModelProvider(this, GroupsViewModelFactory.instance!!)[GroupsViewModel::class.java]
        activity?.runOnUiThread {
            // This call passes four arguments, so it resolves to the imported top-level
            // updateGroupState, not to this two-argument member. It does not recurse.
            lifecycleScope.launch { updateGroupState(groupsViewModel, groupReadState, ratchetTree, this@GroupSettingsFragment) }
        }
    }

    override fun onMessageReceived(message: MessageData, previousMessage: MessageData?) {

    }

    companion object {
        const val DEFAULT_INT = 0
    }
}

/** The account's landing view model factory, which every screen shares. */
private fun ApiFactory.Companion.landingFactory() = landingViewModelFactory()

/** The one GroupSettingsViewModelFactory, made on first use. */
private fun ApiFactory.Companion.groupSettingsFactory(): GroupSettingsViewModelFactory =
    GroupSettingsViewModelFactory.instance ?: GroupSettingsViewModelFactory().also { GroupSettingsViewModelFactory.instance = it }

/** The view model's form of the permission check (GroupsViewModel.hasPermission with the view model). */
private fun GroupsViewModel.hasPermission(holder: MembershipState, level: PermissionLevel, type: PermissionType) =
    GroupsViewModel.hasPermission(this, holder, level, type)
