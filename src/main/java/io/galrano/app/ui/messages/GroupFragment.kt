/*
 * Shows one group or direct-message conversation: it builds a view binding from the inflated
 * layout, wires the toolbar and the embedded message list and chat input fragments, and picks an
 * input or overlay from the group's membership state. The arguments read in onCreate (account,
 * user, group, index and the DM flags) drive everything later, and onViewCreated relies on
 * onCreateView having set binding first. The group state is kept in groupState and re-read from
 * GroupsViewModel when the message client reports a load or update, or when rendering ends with a
 * reload pending; each re-read runs setupBottomOverlay again. Sending, drafts and image picking go
 * through the message client, except that a new DM's first send goes through
 * AccountMemberViewModel and adopts the group ID it reports.
 */
package io.galrano.app.ui.messages

import androidx.fragment.app.Fragment
import app.messaging.sync.ThreadEventListener
import tasks.ApiFactory
import support.ChatInputDelegate
import support.MentionSearchDelegate
import databinding.ChatInputBinding
import app.groups.AccountMemberViewModel
import app.groups.AccountMemberViewModelFactory
import app.groups.DirectMemberAdapter
import groups.MemberLoader
import app.groups.GroupsViewModel
import app.groups.GroupsViewModelFactory
import app.groups.MembershipState
import landing.LandingViewModel
import app.messages.GroupInsetsCallback
import app.messages.MessageNavigator
import android.os.Bundle
import androidx.core.os.bundleOf
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import io.galrano.app.ChatInputFragment
import io.galrano.app.R
import io.galrano.models.GlyphException
import io.galrano.models.GroupState
import io.galrano.models.GroupType
import io.galrano.models.PermissionLevel
import io.galrano.models.PermissionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.db.model.GroupReadState
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType
import app.group.RatchetTree
import app.groups.hasPermission
import app.messages.ArchivingEnabler
import app.messages.DraftSaver
import app.messages.GroupJoiner
import app.messages.ImageSender
import app.messages.addMentionContinuation
import app.messages.recoverGroupContinuation
import app.messages.searchMembersContinuation
import messaging.models.MemberMention

/**
 * Serves four roles: navigation listener for MessageListFragment, delegate and mention delegate
 * for ChatInputFragment, and thread event listener registered with the message client while the
 * view exists.
 */
class GroupFragment : Fragment(), MessageNavigator, ChatInputDelegate, ThreadEventListener, MentionSearchDelegate {
    /**
     * Used as the log tag by every Log call below.
     */
    @JvmField
    val TAG = "GroupFragment"
    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException
     * because it is lateinit.
     */
    lateinit var binding: ChatInputBinding
    /**
     * These four are filled from arguments in onCreate; a missing key leaves the empty string,
     * except groupName, which falls back to "Group".
     */
    var accountID = ""
    var userID = ""
    var groupID = ""
    var groupName = ""
    var isDM = false
    /**
     * True when no group exists yet for the conversation: drafts are neither loaded nor saved, the
     * about item is hidden, and the first send goes through finishDirectMessage, after which the
     * flag is cleared.
     */
    var forNewDM = false
    /**
     * Stays null until onViewCreated finds the group in GroupsViewModel; onRenderFinished does
     * nothing beyond hiding the loading cover while it is null.
     */
    var groupState : MembershipState? = null

    /**
     * Adapter of the member search list, created in onViewCreated; memberSearchRecycler
     * force-unwraps it, so it must not be read before then.
     */
    var messageAdapter : DirectMemberAdapter? = null
    /**
     * The same list instance is handed to the adapter, so the adapter shows whatever is put into
     * it.
     */
    val messages = ArrayList<MemberMention>()

    /**
     * Position of the group in GroupsViewModel.dmGroups when known; any negative value makes
     * onViewCreated stop before loading group state or messages.
     */
    var index = -1
    var isLoading = false

    companion object {
        const val MODE_DEFAULT = 0
        @JvmField val ZERO = 0
    }

    /**
     * Launched by pickImage; it must be registered in onCreate, because the Activity Result API
     * rejects registration once the fragment is started.
     */
    lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments at all, every field keeps its default and index stays -1.
        arguments?.let { args ->
            accountID = args.getString("accountID") ?: ""
            userID = args.getString("userID") ?: ""
            groupID = args.getString("groupID") ?: ""
            groupName = args.getString("groupName") ?: "Group"
            isDM = args.getBoolean("isDM")
            forNewDM = args.getBoolean("forNewDM", false)
            // An absent index defaults to -1, so it is not taken as a valid one.
            index = args.getInt("index", -1)
        }
        // The picker returns null when the user backs out, and then nothing is sent; otherwise
        // ImageSender runs in the fragment's lifecycle scope.
        pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            uri?.let { lifecycleScope.launch { ImageSender(this@GroupFragment, it).run() } }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_group, container, false)

        // Every child view of the layout is required
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Any id absent from fragment_group throws a NullPointerException naming that resource, so
        // the layout and these lookups must change together.
        val actionBtn = requireChild<Button>(R.id.action_btn)
        val bottomOverlay = requireChild<ConstraintLayout>(R.id.bottom_overlay)
        val chatInputView = requireChild<FragmentContainerView>(R.id.chat_input_view)
        val loadingContainer = requireChild<LinearLayout>(R.id.loading_container)
        val memberSearchContainer = requireChild<NestedScrollView>(R.id.member_search_container)
        val memberSearchList = requireChild<RecyclerView>(R.id.member_search_list)
        val messagesContainer = requireChild<FragmentContainerView>(R.id.messages_container)
        val navToolbar = requireChild<MaterialToolbar>(R.id.nav_toolbar)
        val overlayText = requireChild<TextView>(R.id.overlay_text)
        val overlayTitle = requireChild<TextView>(R.id.overlay_title)
        val progressBar = requireChild<ProgressBar>(R.id.progress_bar)

        // The layout's root must be a CoordinatorLayout; any other root type makes this cast
        // throw.
        val cv = view as CoordinatorLayout
        binding = ChatInputBinding(
            cv,
            actionBtn,
            bottomOverlay,
            chatInputView,
            loadingContainer,
            memberSearchContainer,
            memberSearchList,
            messagesContainer,
            navToolbar,
            overlayText,
            overlayTitle,
            progressBar
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val client = ApiFactory.messageClient()
        // Paired with removeListener in onDestroyView, so thread events reach this fragment only
        // while its view exists.
        client.addListener(this)
        val accountViewModel: AccountMemberViewModel = ViewModelProvider(this, AccountMemberViewModelFactory.getInstance()).get(AccountMemberViewModel::class)
        val landingViewModel: LandingViewModel = ViewModelProvider(this, ApiFactory.landingViewModelFactory()).get(LandingViewModel::class)
        val navController = Navigation.findNavController(view)
        // Built from the whole graph, so only the graph's start destination counts as top level
        // and the toolbar shows Up here.
        val appBarConfiguration = AppBarConfiguration(navController.graph)

        val navToolbar = binding.navToolbar
        navToolbar.setupWithNavController(navController, appBarConfiguration)
        navToolbar.title = groupName

        // Set up menu item click listener
        navToolbar.setOnMenuItemClickListener { item ->
            // About opens this group's settings, with the arguments GroupSettingsFragment reads.
            if (item.itemId == R.id.menu_about) {
                // Passes index and isDM along so the settings screen can find the same group.
                navController.navigate(R.id.groupSettingsFragment, bundleOf("accountID" to accountID, "userID" to userID,
                    "groupID" to groupID, "groupName" to groupName, "isDM" to isDM, "index" to index))
                return@setOnMenuItemClickListener true
            }
            // Other items navigate when their id matches a destination; otherwise they fall back
            // to the fragment's default handling.
            item.onNavDestinationSelected(navController) || super.onOptionsItemSelected(item)
        }

        // Covers the screen until onRenderFinished hides it.
        binding.loadingContainer.visibility = View.VISIBLE

        // Match the loading cover to the window background
        val typedValue = TypedValue()
        // With resolveRefs true a color reference resolves to its value; if windowBackground is a
        // drawable, isColorType is false and the cover keeps its layout background.
        context?.theme?.resolveAttribute(android.R.attr.windowBackground, typedValue, true)
        if (typedValue.isColorType) {
            val backgroundColor = typedValue.data
            binding.loadingContainer.setBackgroundColor(backgroundColor)
        }

        // Window inset animations, such as the keyboard sliding in, are reported to
        // GroupInsetsCallback, which is given this fragment.
        view.setWindowInsetsAnimationCallback(GroupInsetsCallback(this))

        val messagesFrag = binding.messagesContainer.getFragment<MessageListFragment>()
        // Lets the list fragment call back here, for example onMessageLongPressed to open a
        // thread.
        messagesFrag.navigationListener = this

        val chatInputFrag = binding.chatInputView.getFragment<ChatInputFragment>()
        chatInputFrag.delegate = this
        chatInputFrag.mentionDelegate = this

        // Member search starts hidden
        binding.memberSearchContainer.visibility = View.GONE
        val memberView = binding.memberSearchList
        MemberLoader(requireContext(), lifecycleScope, null, landingViewModel.membership?.accountID ?: "", accountViewModel)

        // A tap on a search result casts the adapter's item to MemberMention and adds it as a
        // mention in a coroutine.
        messageAdapter = DirectMemberAdapter(requireContext(), this.messages) { mention, _ ->
            lifecycleScope.launch { addMentionContinuation(mention as MemberMention) }
        }
        memberView.adapter = messageAdapter

        // A new DM has no group to look up yet, so it gets the plain input with the about item
        // hidden and no messages loaded; any other negative index is only logged.
        if (index < 0) {
            if (forNewDM) {
                binding.bottomOverlay.visibility = View.GONE
                binding.actionBtn.setOnClickListener(null)
                navToolbar.menu.findItem(R.id.menu_about).isVisible = false
            } else {
                Log.e(TAG, "GroupFragment, invalid index: ${index}")
            }
            return;
        }
        val groupsViewModel : GroupsViewModel = ViewModelProvider(this, GroupsViewModelFactory.getInstance()).get(
            GroupsViewModel::class)

        // Null means GroupsViewModel does not know this group ID; the fragment then stays with
        // groupState null and loads no messages.
        val groupState = groupsViewModel.getGroupState(groupID);
        if (groupState == null) {
            Log.e(TAG, "Couldn't identify group isDM: ${isDM} group: ${groupID} index: ${index}")
            return;
        } else {
            this.groupState = groupState
        }
        val groupMembership = groupState.membership
        // A mismatch is only logged; the argument groupID is still the one used to load messages.
        if (groupMembership.groupID != groupID) {
            Log.w(TAG, "Mismatched groupID: arg: ${groupID} group: ${groupMembership.groupID}")
        }

        Log.i(TAG, "GroupFragment on view created: ${groupID}")

        // The overlay is chosen before messages load, so the input is never shown for a group that
        // should be blocked.
        setupBottomOverlay(groupState, groupsViewModel, landingViewModel)

        messagesFrag.loadMessages(groupID, userID);
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ApiFactory.messageClient().removeListener(this)
    }

    /**
     * Checks run in a fixed order and the first match wins; for example, a group that is pinned
     * with notifyEnabled false and also locked shows the welcome-wait text, not the error text. A
     * new DM always shows the input.
     */
    fun setupBottomOverlay(groupState: MembershipState, groupsViewModel: GroupsViewModel, landingViewModel: LandingViewModel) {
        val bottomOverlay = binding.bottomOverlay
        val chatInputContainer = binding.chatInputView
        val overlayTitle = binding.overlayTitle
        val overlayText = binding.overlayText
        val actionButton = binding.actionBtn

        if (forNewDM) {
            Log.i(TAG, "GroupFragment.setupBottomOverlay for new DM")
            bottomOverlay.visibility = View.GONE
            chatInputContainer.visibility = View.VISIBLE
            actionButton.setOnClickListener(null)

        } else {
            // Null, when there is no landing membership, counts as not required.
            val mustArchive = landingViewModel.membership?.mustArchive
            val membership = groupState.membership
            if (mustArchive != null && mustArchive && !membership.archiving) {
                // The account requires this group to be archived
                Log.i(TAG, "GroupFragment.setupBottomOverlay must archive")
                chatInputContainer.visibility = View.GONE
                bottomOverlay.visibility = View.VISIBLE

                overlayTitle.text = getString(R.string.archive_success_title)
                overlayText.text = getString(R.string.archive_success_text)

                // The button starts ArchivingEnabler, which is given the progress bar, the view
                // model and this fragment.
                actionButton.text = getString(R.string.listener_not_even_close)
                actionButton.visibility = View.VISIBLE
                actionButton.setOnClickListener {
                    lifecycleScope.launch { ArchivingEnabler(binding.progressBar, groupsViewModel, this@GroupFragment).run() }
                }
            } else if (groupState.pinned && !groupState.notifyEnabled) {
                Log.i(TAG, "GroupFragment.setupBottomOverlay not fully welcomed")
                chatInputContainer.visibility = View.GONE
                bottomOverlay.visibility = View.VISIBLE

                overlayTitle.text = getString(R.string.welcome_wait_title)
                overlayText.text = getString(R.string.welcome_wait_text)

                actionButton.text = getString(R.string.welcome_wait_action)
                actionButton.setOnClickListener(null as View.OnClickListener?)
                actionButton.visibility = android.view.View.GONE;
            } else if (groupState.locked) {
                // Changes only the overlay texts; the action button keeps whatever text,
                // visibility and listener an earlier call gave it.
                Log.i(TAG, "GroupFragment.setupBottomOverlay failed recovery")
                chatInputContainer.visibility = View.GONE
                bottomOverlay.visibility = View.VISIBLE

                overlayTitle.text = getString(R.string.content_error_title)
                overlayText.text = getString(R.string.content_error_text)
            } else if (groupState.archived) {
                // Offers a rejoin, which runs GroupJoiner with the progress bar.
                Log.i(TAG, "GroupFragment.setupBottomOverlay out of sync")
                chatInputContainer.visibility = View.GONE
                bottomOverlay.visibility = View.VISIBLE

                overlayTitle.text = getString(R.string.content_error_title)
                overlayText.text = getString(R.string.content_error_text)

                actionButton.text = getString(R.string.rejoin_title)
                actionButton.visibility = View.VISIBLE
                actionButton.setOnClickListener {
                    lifecycleScope.launch { GroupJoiner(binding.progressBar, groupsViewModel, this@GroupFragment).run() }
                }
            } else if (membership.groupstate != null && membership.groupstate != GroupState.active) {
                chatInputContainer.visibility = View.GONE
                bottomOverlay.visibility = View.VISIBLE

                actionButton.setOnClickListener(null as View.OnClickListener?)
                actionButton.visibility = View.GONE
                if (membership.groupstate == GroupState.frozen) {
                    if (membership.grouptype == GroupType.dm) {
                        overlayTitle.text = getString(R.string.account_frozen_title)
                        overlayText.text = getString(R.string.account_frozen_text)
                    } else {
                        overlayTitle.text = getString(R.string.group_frozen_title)
                        overlayText.text = getString(R.string.group_frozen_text)
                    }
                } else if (membership.groupstate == GroupState.deleted) {
                    overlayTitle.text = getString(R.string.group_deleted_title)
                    overlayText.text = getString(R.string.group_deleted_text)
                } else {
                    overlayTitle.text = getString(R.string.account_archived_title)
                    overlayText.text = getString(R.string.account_archived_text)
                }
            } else if (!groupState.pinned) {
                // Not pinned: offers recovery via recoverGroupContinuation. The button's text and
                // listener are set here, but its visibility is left as it was.
                Log.i(TAG, "GroupFragment.setupBottomOverlay no ratchet tree")
                chatInputContainer.visibility = View.GONE
                bottomOverlay.visibility = View.VISIBLE

                overlayTitle.text = getString(R.string.recovery_title)
                overlayText.text = getString(R.string.recovery_text)

                actionButton.text = getString(R.string.recovery_info)
                actionButton.setOnClickListener {
                    lifecycleScope.launch { recoverGroupContinuation(binding.progressBar, groupsViewModel) }
                }
            } else if (!groupsViewModel.hasPermission(groupState, PermissionLevel.write, PermissionType.messages)) {
                chatInputContainer.visibility = View.GONE
                bottomOverlay.visibility = View.GONE
            } else {
                // The normal case: the input is shown and any earlier overlay action is cleared.
                Log.i(TAG, "GroupFragment.setupBottomOverlay showing chat")
                bottomOverlay.visibility = View.GONE
                chatInputContainer.visibility = View.VISIBLE
                actionButton.setOnClickListener(null)
            }
        }
    }

    /**
     * The title is taken from the membership's groupname, which can differ from the groupName
     * argument used at start.
     */
    fun updateGroupDisplay(groupState: MembershipState, groupsViewModel: GroupsViewModel) {
        Log.i(TAG, "GroupFragment.updateGroupDisplay")
        val landingViewModel: LandingViewModel =
            ViewModelProvider(this, ApiFactory.landingViewModelFactory()).get(LandingViewModel::class)

        val navToolbar = binding.navToolbar
        navToolbar.title = groupState.membership.groupname;

        setupBottomOverlay(groupState, groupsViewModel, landingViewModel)
    }

    /**
     * Called from the listener callbacks, which may arrive off the main thread, so the work is
     * posted to the UI thread; with no activity attached nothing runs. The state is re-read by
     * groupID, and the passed read state and tree are only logged.
     */
    fun loadGroupState(groupReadState: GroupReadState, ratchetTree: RatchetTree) {
        val groupsViewModel : GroupsViewModel = ViewModelProvider(this, GroupsViewModelFactory.getInstance()).get(
            GroupsViewModel::class)

        activity?.runOnUiThread {
            Log.i(TAG, "GroupFrag.loadGroupState: $groupReadState tree: $ratchetTree")
            val updated = groupsViewModel.getGroupState(groupID)
            if (updated != null) {
                groupState = updated
                updateGroupDisplay(updated, groupsViewModel)
            }
        }
    }

    override fun scrollToEnd() {
        // Posting defers the scroll until after the pending layout pass, so the scroll measures
        // the filled list.
        binding.memberSearchContainer.post {
            binding.memberSearchContainer.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * An empty query hides the results; the visibility is set inside the launched coroutine, just
     * before the search runs. The posted scroll puts the list back at its top for each new query.
     */
    override fun searchMentions(queryText: String) {
        val container = binding.memberSearchContainer
        val scope = lifecycleScope

        scope.launch {
            binding.memberSearchContainer.visibility = if (queryText.isEmpty()) View.GONE else View.VISIBLE
            searchMembersContinuation(queryText)
        }
        container.post {
            container.fullScroll(View.FOCUS_UP)
        }
    }

    /**
     * No action is taken for message actions in this screen.
     */
    override fun onMessageAction(msgID: String, groupID: String) {
    }

    /**
     * Hides the results without clearing the list behind them.
     */
    override fun clearMentionSearch() {
        binding.memberSearchContainer.visibility = View.GONE
    }

    /** The member search list's adapter, as the search fills it. */
    val memberSearchRecycler: DirectMemberAdapter get() = messageAdapter!!

    /** A long-pressed message opens its thread. */
    override fun onMessageLongPressed(threadId: String) {
        // The thread screen gets the account, user, group, thread and DM flag, but not index or
        // groupName.
        val args = Bundle()
        args.putString("accountID", accountID)
        args.putString("userID", userID)
        args.putString("groupID", groupID)
        args.putString("threadID", threadId)
        args.putBoolean("isDM", isDM)
        Navigation.findNavController(requireView()).navigate(R.id.action_groupFragment_to_threadFragment, args)
    }

    override fun onMessageUpdated(msgID: String, groupID: String) {
    }

    /**
     * The work is dispatched onto the main thread. The search panel is lifted by the offset so it
     * stays above the resized input; newSize is not used.
     */
    override fun didChangeSize(newSize: Float, offset: Float) {
        Dispatchers.Main.dispatch(lifecycleScope.coroutineContext, Runnable {
            binding.memberSearchContainer.translationY = -offset
        })
    }

    /**
     * Only an empty string is dropped; whitespace-only content is sent.
     */
    override suspend fun sendMessage(content: String, mentions: Array<String>) {
        if (content.isEmpty()) {
            return;
        }
        try {
            val message = MessageData(accountID, groupID, userID, "", MessageType.content, content, ContentType.html);
            Log.i(TAG, "onNewMessage, got content. forNewDM: $forNewDM")

            if (!forNewDM) {
                // Existing group: one call sends the content together with the mention list.
                ApiFactory.messageClient().sendMessage(accountID, groupID, message, mentions)
            } else {
                // New DM: the account view model completes the conversation with the message; the
                // mentions are not passed on, and the membership may be null if the group is still
                // unknown.
                val accountViewModel: AccountMemberViewModel =
                    ViewModelProvider(this, AccountMemberViewModelFactory.getInstance()).get(
                        AccountMemberViewModel::class
                    )
                val groupsViewModel: GroupsViewModel = ViewModelProvider(this, GroupsViewModelFactory.getInstance()).get(
                    GroupsViewModel::class)
                val groupState = groupsViewModel.getGroupState(groupID)
                accountViewModel.finishDirectMessage(message, groupState?.membership, lifecycleScope)
                // Cleared so later sends, draft loading and draft saving use the normal group
                // path.
                forNewDM = false;

                // When the first send created or found a different group, its ID is adopted and
                // its messages loaded. For example, if dmGroups holds it at position 2, index
                // becomes 2; if it is not found, index and groupState keep their old values.
                if (groupID != accountViewModel.groupID) {
                    groupID = accountViewModel.groupID
                    val foundIndex = groupsViewModel.dmGroups.indexOfFirst { it.membership.groupID == groupID }
                    if (foundIndex >= 0) {
                        index = foundIndex
                        this.groupState = groupsViewModel.dmGroups.get(foundIndex)
                    }
                    val messagesFrag =
                        binding.messagesContainer.getFragment<MessageListFragment>()
                    messagesFrag.loadMessages(groupID, userID);
                }
            }
            // For a new DM this deletes the draft of the adopted group ID, since groupID was just
            // updated.
            ApiFactory.messageClient().deleteDraft(groupID)

        } catch (e: Exception) {
            Log.e(TAG, "Error sending message: ${e.stackTraceToString()}")
            Toast.makeText(
                context,
                "Error sending message: ${e.message}",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun pickImage() {
        // Launch failures, such as no activity able to handle the picker, are only logged.
        try {
            pickMedia.launch(PickVisualMediaRequest())

        } catch (e: Exception) {
            Log.e(TAG, "Error selecting image: ${e.stackTraceToString()}")
        }
    }

    /**
     * Declares GlyphException for Java callers. Returns null for a new DM, since it has no group
     * yet, otherwise the message client's draft for groupID.
     */
    @Throws(GlyphException::class)
    override suspend fun loadDraft(): String? {
        if (forNewDM) {
            return null
        }
        val groupsViewModel: GroupsViewModel = ViewModelProvider(this, GroupsViewModelFactory.getInstance()).get(
            GroupsViewModel::class)
        return ApiFactory.messageClient().loadDraft(groupID)
    }

    /**
     * Every content change launches its own DraftSaver coroutine; nothing is saved for a new DM.
     */
    override fun onContentChanged(content: String) {
        if (forNewDM) {
            return
        }
        val groupsViewModel: GroupsViewModel = ViewModelProvider(this, GroupsViewModelFactory.getInstance()).get(GroupsViewModel::class)
        lifecycleScope.launch {
            DraftSaver(content, groupsViewModel, this@GroupFragment).run()
        }
    }

    /**
     * Called when the message list has drawn. It hides the loading cover, then, if the group needs
     * a reload or refresh, waits 3000 ms and re-reads the state; for example, with needsRefresh
     * true the overlay is recomputed 3 seconds later, and a null result leaves the screen as it
     * was.
     */
    suspend fun onRenderFinished() {
        val binding = this.binding

        binding.loadingContainer.visibility = View.GONE

        val groupState = this.groupState ?: return
        Log.i(TAG, "GroupFrag.didFinishRender ${groupState.needsRefresh}")
        if (groupState.needsReload || groupState.needsRefresh) {
            delay(3000L)

            // groupState is checked again after the wait, and the re-read runs in the fragment's
            // own lifecycle scope.
            if (this.groupState != null) {
                lifecycleScope.launch {
                    val groupsViewModel: GroupsViewModel = ViewModelProvider(this@GroupFragment, GroupsViewModelFactory.getInstance()).get(
                        GroupsViewModel::class)
                    val refreshed = groupsViewModel.getGroupState(groupID) ?: return@launch
                    this@GroupFragment.groupState = refreshed
                    updateGroupDisplay(refreshed, groupsViewModel)
                }
            }
        }
    }

    /**
     * Both the load and update callbacks take the same path through loadGroupState.
     */
    override fun onGroupStateLoaded(
        groupReadState: GroupReadState,
        ratchetTree: RatchetTree
    ) {
        loadGroupState(groupReadState, ratchetTree)
    }

    override fun onGroupStateUpdated(
        groupReadState: GroupReadState,
        ratchetTree: RatchetTree
    ) {
        loadGroupState(groupReadState, ratchetTree)
    }

    /**
     * Incoming messages are not handled here.
     */
    override fun onMessageReceived(message: MessageData, last: MessageData?) {
    }

    override fun onGroupRemoved(ratchetTree: RatchetTree) {
        // Removal is only logged, on the UI thread; the overlay is left unchanged.
        activity?.runOnUiThread {
            Log.i(TAG, "GroupFrag.onGroupRemoved: $ratchetTree")
        }
    }
}
