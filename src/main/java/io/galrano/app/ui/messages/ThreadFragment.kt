/*
 * Shows one message thread and its composer, and answers the thread's client and input callbacks.
 * onCreate reads the account, user, group and thread ids from the arguments. onViewCreated
 * registers with the message client, sets the time zone, wires the composer and member search, and
 * loads the thread. Incoming messages and updates from the client are filtered against those ids,
 * then handed to the view model on the UI thread. The view is unregistered from the client in
 * onDestroyView, so the ids and views it uses are read only while the view exists.
 */
package io.galrano.app.ui.messages

import tasks.ApiFactory
import support.ChatInputDelegate
import support.MentionSearchDelegate
import app.groups.AccountMemberViewModel
import app.groups.AccountMemberViewModelFactory
import app.groups.DirectMemberAdapter
import app.groups.GroupsViewModel
import app.groups.GroupsViewModelFactory
import groups.MemberLoader
import app.group.RatchetTree
import landing.LandingViewModel
import app.messages.ClearRenderOverlayLambda
import app.messages.loadThread
import app.messages.MessageDelegate
import app.messages.MessageViewModel
import app.messages.MessageListViewModel
import app.messages.SaveDraftLambda
import app.messages.searchMembers
import app.messages.SearchRevealRunnable
import app.messages.ThreadViewModel
import app.messages.ViewHeightAdjuster
import app.messaging.sync.ThreadEventListener
import databinding.ThreadBinding
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import io.galrano.app.ChatInputFragment
import io.galrano.app.R
import io.galrano.models.GlyphException
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import common.ScrollToBottomRunnable
import app.messages.SendImageLambda
import app.messages.addMention
import app.db.model.GroupReadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.safeMessage
import java.time.ZoneId
import app.messages.scrollToNewMessage
import messaging.models.MemberMention

class ThreadFragment : Fragment(), MessageDelegate, ChatInputDelegate, MentionSearchDelegate, ThreadEventListener {

    val logTag = "glyph"

    /**
     * Assigned in onCreateView; any earlier access throws, as do callbacks that run before the
     * view is inflated.
     */
    lateinit var binding: ThreadBinding

    /**
     * Stays empty when the argument is missing; incoming events are compared against these ids as
     * they stand.
     */
    var accountID: String = ""
    private var userID: String = ""
    var groupID: String = ""
    var threadID: String = ""
    var isDM: Boolean = true
    /**
     * Passed to DirectMemberAdapter in onViewCreated as its item list for member search results.
     */
    val messages = ArrayList<MemberMention>()
    private lateinit var adapter: DirectMemberAdapter
    /**
     * Holds only the most recent overlay-clear coroutine, so a new selection can cancel the one
     * still running.
     */
    private var job: Job? = null

    private lateinit var threadList: RecyclerView

    private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>

    companion object {
        @JvmField val ZERO = 0
    }

    /** The thread's list and the member search's adapter, as the thread helpers name them. */
    val msgRecyclerView: RecyclerView get() = threadList
    /**
     * Both getters read lateinit fields set in onViewCreated; a helper that calls them earlier
     * throws.
     */
    val memberSearchRecycler: DirectMemberAdapter get() = adapter

    override fun clearMentionSearch() {
        binding.memberSearchContainer.visibility = View.GONE
    }

    override fun onGroupStateLoaded(groupReadState: GroupReadState, ratchetTree: RatchetTree) {

    }

    override fun onGroupStateUpdated(groupReadState: GroupReadState, ratchetTree: RatchetTree) {
    }

    override fun onMessageReceived(message: MessageData, msgView: MessageData?) {
        // Events for another account, group or thread are dropped, so the list shows only this
        // thread's traffic.
        if( message.accountId == accountID ){
            // check the group and thread ID
            if( message.groupId != groupID ) return
            if( message.threadId != threadID ) return

            // The same provider and owner return the ThreadViewModel instance that onViewCreated
            // used, not a new one.
            val threadModel = ViewModelProvider(this, ApiFactory.threadViewModelFactory())[ThreadViewModel::class.java]
            // Ensure the update runs on the main thread
            activity?.runOnUiThread {
                // Update the list state through the view model
                lifecycleScope.launch { scrollToNewMessage(threadModel, message, this@ThreadFragment) }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            accountID = it.getString("accountID") ?: ""
            userID = it.getString("userID") ?: ""
            groupID = it.getString("groupID") ?: ""
            threadID = it.getString("threadID") ?: ""
            it.getBoolean("isDM")
        }

        // The launcher is registered in onCreate, before the fragment is started. A null uri,
        // meaning the picker was dismissed, sends nothing.
        pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia(),
            { uri -> uri?.let { lifecycleScope.launch { SendImageLambda(this@ThreadFragment, it)() } } }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = ThreadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ApiFactory.messageClient().removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registration starts here and is undone in onDestroyView, which keeps callbacks inside
        // the view's lifetime.
        ApiFactory.messageClient().addListener(this)

        val navController = view.findNavController()
        // ui setup
        // Set up the toolbar with the NavController
        val appBarConfiguration = AppBarConfiguration(navController.graph)
        binding.navToolbar.setupWithNavController(navController, appBarConfiguration)
        binding.navToolbar.title = "Thread"

        // View Models
        val accountViewModel = ViewModelProvider(this, AccountMemberViewModelFactory.getInstance())[AccountMemberViewModel::class.java]
        val landingViewModel = ViewModelProvider(this, ApiFactory.landingViewModelFactory())[LandingViewModel::class.java]
        val viewModel = ViewModelProvider(this, ApiFactory.threadViewModelFactory())[ThreadViewModel::class.java]

        // setup local time zone
        val timzeone = landingViewModel.membership?.timezone
        try {
            // A missing membership time zone falls back to the device zone; a zone string that
            // ZoneId.of rejects is caught below and gets the same fallback.
            viewModel.timeZone = if (timzeone == null) {
                ZoneId.systemDefault()
            } else {
                ZoneId.of(timzeone)
            }
        }catch (ex: Exception){
            Log.e(logTag, "Invalid timezone: $timzeone")
            viewModel.timeZone = ZoneId.systemDefault()
        }

        val composer = binding.chatInputContainer.getFragment<ChatInputFragment>()
        // The composer reports sends, draft changes, size changes and mention queries back through
        // these two delegates.
        composer.delegate = this
        composer.mentionDelegate = this

        val recyclerView: RecyclerView = binding.memberSearchList
        MemberLoader(requireContext(), lifecycleScope, null, landingViewModel.membership?.accountID?:"" , accountViewModel)

        // A tapped result is cast to MemberMention before it goes to addMention, so the list must
        // hold only that type.
        adapter = DirectMemberAdapter(requireContext(), messages) { m, _ -> lifecycleScope.launch { addMention(this@ThreadFragment, m as MemberMention) } }
        recyclerView.adapter = adapter

        threadList = binding.directMessageRecyclerView

        // With no thread id, the composer and member search are still set up, but no thread is
        // loaded.
        if(threadID == ""){
            return
        }

        lifecycleScope.launch { loadThread(
            viewModel,
            this@ThreadFragment,
            view
        ) }
    }

    override fun searchMentions(queryText: String) {
        Log.i(logTag,"searchMentions: $queryText")
        val scrollView = binding.memberSearchContainer

        // Perform the search
        lifecycleScope.launch { searchMembers(
            this@ThreadFragment,
            queryText
        ) }

        // The reveal is posted rather than run now, so it runs later on the UI thread while the
        // search coroutine may still be running.
        scrollView.post(SearchRevealRunnable(scrollView, 2))

    }

    override fun onContentChanged(content: String) {
        // The draft is saved on each content change, in its own coroutine; nothing here orders or
        // cancels overlapping saves.
        val groupsViewModel = ViewModelProvider(this, GroupsViewModelFactory.getInstance())[GroupsViewModel::class.java]
        lifecycleScope.launch { SaveDraftLambda(
            content,
            groupsViewModel,
            this@ThreadFragment
        )() }
    }

    /**
     * Failures are logged and rethrown, so the caller learns that the send did not go
     * through.
     */
    override suspend fun sendMessage(message: String, attachments: Array<String>) {
        // Every outgoing message is typed as content with HTML content type, and the sender is the
        // user id from the arguments.
        try {

            // Create a new MessageData object for outgoing message
            val msg = MessageData(
                accountId = accountID,
                groupId = groupID,
                senderId = userID,
                threadId = threadID,
                type = MessageType.content,
                content = message,
                contentType = ContentType.html
            )

            val client = ApiFactory.messageClient()
            client.sendMessage(accountID, groupID, msg, attachments)

        } catch (ex: Exception) {
            Log.e(logTag, "Error sending message: ${ex.safeMessage()}")
            // Rethrowing after the log lets the composer treat the send as failed instead of
            // silently done.
            throw ex
        }
    }

    fun scrollToBottom() {
        // Posting runs ScrollToBottomRunnable on the UI thread after the work already queued
        // there.
        binding.memberSearchContainer.post(ScrollToBottomRunnable(this))
    }

    override fun didChangeSize(oldHeight: Float, newHeight: Float) {
        // Only newHeight is passed on; the adjustment is dispatched to the main dispatcher in the
        // fragment's lifecycle context.
        Dispatchers.Main.dispatch(lifecycleScope.coroutineContext, ViewHeightAdjuster(
            this,
            newHeight, 1
        ) )
    }

    override fun onMessageSelected(msg: MessageViewModel) {
        // Cancelling first means two quick selections leave one clear-overlay coroutine running,
        // not two.
        job?.cancel()
        job = lifecycleScope.launch { ClearRenderOverlayLambda(
            this@ThreadFragment
        )() }
    }

    override fun onMessageLongPressed(msg: MessageViewModel) {

    }

    @Throws(GlyphException::class)
    override suspend fun loadDraft(): String? {
        val groupsViewModel = ViewModelProvider(this, GroupsViewModelFactory.getInstance())[GroupsViewModel::class.java]
        // The draft is read from the message client by thread id; a GlyphException from the client
        // reaches the caller.
        return ApiFactory.messageClient().loadDraft(threadID)
    }

    override fun getThemeName(): String {
        return userID
    }

    override fun pickImage() {
        try {
            pickMedia.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia
                        .ImageOnly
                )
            )
        }catch (ex: Exception){
            // A failed picker launch is only logged; the user sees no error and nothing is sent.
            Log.e(logTag, "Error selecting image: ${ex.safeMessage()}")
        }
    }

    override fun onGroupRemoved(ratchetTree: RatchetTree) {
    if( ratchetTree.groupId != groupID) return
    }

    override fun onMessageUpdated(msgID: String, groupID: String) {
        // Only the group id is checked, so an update for any thread in this group removes a
        // message with that id from this list.
        if( groupID != this.groupID) return

        // Remove message from list and notify adapter
        val threadModel = ViewModelProvider(this, ApiFactory.threadViewModelFactory())[ThreadViewModel::class.java]
        // Ensure the update runs on the main thread
        activity?.runOnUiThread {
            // The removal runs on the UI thread because the view model drives the visible list.
            threadModel.removeMessage(msgID)
        }
    }

}
