/*
 * Shows a group's messages in a RecyclerView fed from MessageListViewModel.messageItems, and
 * reacts to thread events from the message client. loadMessages may be called before the view
 * exists. In that case it only stores the IDs and sets loadState to Needed, and onViewCreated runs
 * the deferred load once the adapter is attached. Every handler looks up the view model in the
 * fragment's own viewModelStore with the shared factory, so they all work on the same
 * MessageListViewModel instance. The listener is registered in onViewCreated and removed in
 * onDestroyView, which ties event delivery to the view's lifetime.
 */
package io.galrano.app.ui.messages

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tasks.ApiFactory
import app.group.RatchetTree
import io.galrano.app.R
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import landing.LandingViewModel
import app.messages.LoadState
import app.messages.MessageAdapter
import app.messages.MessageDelegate
import app.messages.MessageListViewModel
import app.messages.MessageListViewModelFactory
import app.messages.MessageNavigator
import app.messages.MessageViewModel
import app.messages.loadMessagesContinuation
import messaging.models.MessageData
import app.db.model.GroupReadState
import recycler.IndexedCollection
import app.messaging.sync.ThreadEventListener

/**
 * The Fragment showing the list of messages of a group
 */
class MessageListFragment : Fragment(), MessageDelegate, ThreadEventListener {

    internal val TAG = "MessageListFragment"

    // group id for data
    var groupID: String? = ""
    /**
     * Also returned by getThemeName.
     */
    var forUserID: String = ""

    // recycler view
    var recyclerView: RecyclerView? = null
    /**
     * Created in onViewCreated; until then every messageAdapter?.notifyDataSetChanged() call does
     * nothing.
     */
    var messageAdapter: MessageAdapter? = null

    // load flags
    var loadJob: Job? = null
    /**
     * Set to Needed only by loadMessages when the view isn't ready; onViewCreated checks it to run
     * the pending load.
     */
    internal var loadState: LoadState = LoadState.Idle
    var shouldLoad: Boolean = true

    // navigation callback, implemented by the group fragment
    var navigationListener: MessageNavigator? = null


    /**
     * Load messages for the group, or mark the load as needed if the view isn't created yet
     * @param groupID Group ID to load messages for
     * @param forUserID user the messages are loaded for
     */
    fun loadMessages(groupID: String, forUserID: String) {
        // Can't load a group with an empty group ID
        if (groupID == "") return

        // The IDs are stored before the view check, so a deferred load can reuse them from
        // onViewCreated.
        this.groupID = groupID
        this.forUserID = forUserID

        // if the view isn't ready yet, remember that a load is needed
        if (this.recyclerView == null) {
            // A null recyclerView means onViewCreated hasn't run yet.
            this.loadState = LoadState.Needed
            return
        }

        val threadViewModelFactory = MessageListViewModelFactory.getInstance()
        val threadViewModel =
            ViewModelProvider(
                store = viewModelStore,
                factory = threadViewModelFactory,
                defaultCreationExtras = defaultViewModelCreationExtras)[MessageListViewModel::class]

        // load the messages in the background
        Log.i(TAG, "MessageListFragment.loadMessages() grp: $groupID")

        // The coroutine is cancelled with the fragment's lifecycle. Once the continuation
        // finishes, the whole list is rebound because the adapter can't tell which rows changed.
        lifecycleScope.launch {
            loadMessagesContinuation(threadViewModel, groupID)
            messageAdapter?.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val landingFactory = ApiFactory.landingViewModelFactory()
        val landingViewModel =
            ViewModelProvider(store = viewModelStore,
                factory = landingFactory,
                defaultCreationExtras = defaultViewModelCreationExtras)[LandingViewModel::class]

        val threadViewModelFactory = MessageListViewModelFactory.getInstance()
        val threadViewModel =
            ViewModelProvider(store = viewModelStore,
                factory = threadViewModelFactory,
                defaultCreationExtras = defaultViewModelCreationExtras)[MessageListViewModel::class]

        // set the time zone of the thread view model
        val tzName = landingViewModel.membership?.timezone

        // A membership zone such as "Europe/Berlin" goes through ZoneId.of. A null or empty name
        // uses the system zone. An unknown ID throws and falls back to the system zone in the
        // catch.
        try {
            if (!tzName.isNullOrEmpty()) {
                threadViewModel.timeZone = ZoneId.of(tzName)
            } else {
                threadViewModel.timeZone = ZoneId.systemDefault()
            }
        }
        catch (e: Exception) {
            Log.e("MessageListViewModel", "Invalid timezone: $tzName")
            threadViewModel.timeZone = ZoneId.systemDefault()
        }

        // Registers for onMessageReceived, onMessageUpdated and the group callbacks; the matching
        // removeListener is in onDestroyView.
        val messageClient = ApiFactory.messageClient()
        messageClient.addListener(this)

        Log.i(TAG, "MessageListFragment on view created")

        recyclerView = view.findViewById(R.id.recyclerViewMessages)
        recyclerView!!.let {
            it.addItemDecoration(IndexedCollection(1, this))
            // The adapter receives threadViewModel.timeZone, so the time zone must be set before
            // this line.
            messageAdapter = MessageAdapter(threadViewModel.messageItems, view.context, threadViewModel.timeZone, this, lifecycleScope)

            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = messageAdapter

            // only load messages if a load was requested before the view existed
            if (!groupID.isNullOrEmpty() && loadState == LoadState.Needed) {
                // The non-null assertion holds because of the isNullOrEmpty check just above.
                loadMessages(groupID!!, forUserID)
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val messageClient = ApiFactory.messageClient()
        messageClient.removeListener(this)
    }

    companion object {
        const val NO_INDEX = 0
    }

    override fun getThemeName(): String? = forUserID

    override fun onMessageSelected(item: MessageViewModel) {
        // Cancels any previous selection job before starting a new one, so repeated taps don't
        // stack outer jobs.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch{
            groupID?.let { loadMessages(it, forUserID) }
        }
    }

    override fun onMessageLongPressed(item: MessageViewModel) {
        // Forwards only the message ID; if no navigationListener is set, the long press is
        // ignored.
        navigationListener?.onMessageLongPressed(item.message.messageId)
    }

    /**
     * Called when a message of a group changes
     */
    override fun onMessageUpdated(msgID: String, groupID: String) {
        val threadViewModelFactory = MessageListViewModelFactory.getInstance()
        val threadViewModel =
            ViewModelProvider(
                store = viewModelStore,
                factory = threadViewModelFactory,
                defaultCreationExtras = defaultViewModelCreationExtras)[MessageListViewModel::class]

        // The removal and the redraw run together on the UI thread. If the fragment has no
        // activity, the update is dropped.
        activity?.runOnUiThread {
            threadViewModel.removeMessage(msgID, groupID)
            messageAdapter?.notifyDataSetChanged()
        }
    }


    override fun onMessageReceived(message: MessageData, previous: MessageData?) {

        val threadViewModelFactory = MessageListViewModelFactory.getInstance()

        val threadViewModel =
            ViewModelProvider(
                store = viewModelStore,
                factory= threadViewModelFactory,
                defaultCreationExtras = defaultViewModelCreationExtras)[MessageListViewModel::class]

        activity?.runOnUiThread {
            // insertMessage runs in a coroutine, so the redraw inside it happens after the insert.
            // The call on the next line redraws at once, before the insert has run.
            lifecycleScope.launch { threadViewModel.insertMessage(message, previous); messageAdapter?.notifyDataSetChanged() }
            messageAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Group state events need no handling in this list.
     */
    override fun onGroupStateLoaded(groupReadState: GroupReadState, ratchetTree: RatchetTree) {}
    override fun onGroupRemoved(ratchetTree: RatchetTree) {}
    override fun onGroupStateUpdated(groupReadState: GroupReadState, ratchetTree: RatchetTree) {}


    /**
     * The inflated layout must contain recyclerViewMessages, which onViewCreated looks up and
     * force-unwraps.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_message_list, container, false)
    }


}
