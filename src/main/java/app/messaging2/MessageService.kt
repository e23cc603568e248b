package app.messaging2

import app.glyph.sync.GlyphClient
import app.db.model.AccountState
import app.db.model.GroupReadState
import app.db.model.ReactionRecord
import app.group.AccountCache
import app.messaging.sync.ThreadEventListener
import app.group.RatchetTree
import io.galrano.models.GlyphException
import io.galrano.models.GroupType
import io.galrano.models.MessageFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import messaging.models.AccountRequest
import messaging.models.Message2
import messaging.models.MessageData
import messaging.models.MessageType
import messaging.models.ReactionMessage
import java.time.Instant
import java.util.logging.Logger

/**
 * Receives decoded message frames and group events, writes messages, reactions, replies and read
 * states through the store, and reports the results to each registered ThreadEventListener. Every
 * path that needs the database or read-state queries casts the store to MessageStore, so those
 * paths assume that concrete type.
 */
class MessageService(val store: RepositoryHolder, val glyphClient: GlyphClient) {
    // =========================================================================
    // PROPERTIES
    // =========================================================================

    val listeners = ArrayList<ThreadEventListener>()
    val logger = Logger.getLogger("MessageService")

    // =========================================================================
    // INITIALIZATION
    // =========================================================================

    init {
        // Registers this instance with the client's session from the constructor, so frames and
        // group events can reach it as soon as construction finishes.
        glyphClient.session.addFrameHandler(this)
        glyphClient.session.addGroupListener(this)
    }

    // =========================================================================
    // MESSAGE SYNCING
    // =========================================================================

    /**
     * Requests the group's messages sent since its last known message time
     */
    suspend fun syncReadState(group: RatchetTree) {
        // With no stored read state the sync starts at epoch zero and asks for the full history.
        // Otherwise it starts at the stored lastMsgTime; for example, a value of 5000 requests
        // messages from 5 seconds after the epoch.
        val readState = (store as MessageStore).getGroupReadState(group.groupId)
        val since = if (readState == null) {
            Instant.ofEpochMilli(0)
        } else {
            Instant.ofEpochMilli(readState.lastMsgTime)
        }

        // Only the request is issued here; nothing from the sync is stored or passed to listeners
        // in this method.
        glyphClient.syncMessages(
            group.accountId,
            group.groupId,
            since,
        )
    }

    // =========================================================================
    // HANDLE GROUP STATE UPDATES
    // =========================================================================

    suspend fun handleReadReceipt(groupState: RatchetTree) {
        val store = store as MessageStore
        var readState = store.getGroupReadState(groupState.groupId)
        // A missing read state is created with both unread flags false and lastMsgTime set to now,
        // then inserted before listeners run, so listeners never receive null. An existing state
        // is passed on unchanged.
        if (readState == null) {
            readState = GroupReadState(
                groupState.groupId, groupState.accountId,
                false, false, Instant.now().toEpochMilli(),
            )
            store.insertGroupReadState(readState)
        }

        // Listeners run in the order they were added, on the coroutine that runs this handler; the
        // plain ArrayList has no locking around iteration.
        for (listener in listeners) {
            listener.onGroupStateUpdated(readState, groupState)
        }
    }

    suspend fun initGroupState(group: RatchetTree) {
        // Inserts a new state with both unread flags false and lastMsgTime 0, so a later
        // syncReadState for this group requests from epoch zero.
        val readState = GroupReadState(group.groupId, group.accountId, false, false, 0L)
        store.insertGroupReadState(readState)
        for (listener in listeners) {
            listener.onGroupStateLoaded(readState, group)
        }
    }

    suspend fun onGroupRemoved(group: RatchetTree) {
        // The read state is deleted before listeners hear of the removal, so a listener that
        // queries the store finds no state for the group.
        store.deleteGroupReadState(group.groupId)
        for (listener in listeners) {
            listener.onGroupRemoved(group)
        }
    }

    // =========================================================================
    // HANDLE MESSAGE FRAMES
    // =========================================================================

    suspend fun dispatchMessage(
        data: Message2, frame: MessageFrame,
        group: RatchetTree, senderUserId: String, scope: CoroutineScope
    ) {
        // Routes on msgType; the removal, reply-removal and reaction types need their matching
        // subtype, and a mismatch throws GlyphException instead of being skipped. Read receipts
        // are passed on uncast, and every unlisted type is treated as content.
        when (data.msgType) {
            MessageType.removeMessage -> {
                val msg = data as? AccountRequest
                    ?: throw GlyphException("Failed casting MessageData to remove message data")
                processRemoveMsgMessage(msg, frame, scope)
            }

            MessageType.removeReply -> {
                val msg = data as? AccountRequest
                    ?: throw GlyphException("Failed casting MessageData to remove message data")
                processRemoveReply(msg, frame)

            }

            MessageType.reaction -> {
                val msg = data as? ReactionMessage ?: throw GlyphException(
                    "Failed casting MessageData to reaction message"
                )
                processReactionMessage(msg, frame)
            }

            MessageType.read -> {
                processReadReceipt(frame, data, senderUserId, scope)
            }

            else -> {
                val msg = data as? MessageData
                    ?: throw GlyphException("Failed casting MessageData to message")
                // updateReadState is always true on this path, so content from other users can
                // raise the unread and mention flags.
                processContentMessage(group, frame, msg, senderUserId, true, scope)
            }
        }
    }

    suspend fun processContentMessage(
        group: RatchetTree,
        frame: MessageFrame,
        message: MessageData,
        senderUserId: String,
        updateReadState: Boolean,
        scope: CoroutineScope,
    ) {
        logger.info("MessageService.processContentMessage id: ${message.messageId}")
        // The caller's message object is changed in place: it is stamped with the group's account
        // and with the frame id in its draft field before saving.
        message.accountId = group.accountId
        message.draft = frame._id

        val userId = glyphClient.userId
        // The frame's sent time is used when present and its created time otherwise; the result
        // becomes lastMsgTime on both states.
        val createTime = frame.sent ?: frame.created
        val msgTime = createTime.toEpochMilli()

        // The account state and the group read state are fetched concurrently, and awaitAll
        // returns them in argument order: index 0 is the account and index 1 the read state.
        val accountTask = scope.async { getAccountStateOp(group) }
        val stateTask = scope.async { store.getGroupReadState(group.groupId) }
        val results = awaitAll(accountTask, stateTask)

        // Both casts are to non-null types, so a null result from either fetch throws here before
        // anything is saved.
        val account = results[0] as AccountState
        val groupReadState = results[1] as GroupReadState

        // Both timestamps are set even for this user's own messages, so once saved the read state
        // moves the sync start point forward.
        account.lastMsgTime = msgTime
        groupReadState.lastMsgTime = msgTime

        // Read-state and mention flags change only for messages from another user, and only when
        // the caller asks; messages whose senderUserId matches this client's userId are saved
        // unchanged apart from their timestamps.
        if (senderUserId != userId && updateReadState) {
            message.isRead = true
            // Only top-level messages, those with an empty threadId, raise the unread-message
            // flags; thread replies leave those flags as they were.
            if (message.threadId == "") {
                groupReadState.unreadMessages = true
                account.unreadMessages = true
            }

            // Three independent checks can each set the mention flags and pin the message: the
            // group is a DM, the frame has no notifyUsers list, or the list contains this user.
            // For example, a group message whose notifyUsers lists only other users leaves the
            // mention flags unchanged, while the same message with notifyUsers null sets them.
            if (group.grouptype == GroupType.dm) {
                account.unreadMentions = true
                groupReadState.unreadMentions = true
                message.isPinned = true
            }

            if (frame.notifyUsers == null) {
                account.unreadMentions = true
                groupReadState.unreadMentions = true
                message.isPinned = true
            } else {
                // The !! relies on notifyUsers still being non-null after the check above.
                if (userId != null && frame.notifyUsers!!.contains(userId)) {
                    account.unreadMentions = true
                    groupReadState.unreadMentions = true
                    message.isPinned = true
                }
            }
        }

        saveMessage(message, group, groupReadState, account, scope)
    }

    suspend fun processRemoveMsgMessage(
        message: AccountRequest,
        frame: MessageFrame,
        scope: CoroutineScope,
    ) {
        logger.info("MessageService.processRemoveMsgMessage ${message.messageId} ${message.msgId}")
        // Frame messages and replies for the removed id are deleted concurrently. Both deletions
        // are awaited before listeners are told, so they see the store after the deletes.
        val removeFramesTask = scope.async { deleteFrameMessagesOp(message) }
        val removeRepliesTask = scope.async { deleteFrameRepliesOp(message) }
        removeFramesTask.await()
        removeRepliesTask.await()
        for (listener in listeners) {
            listener.onMessageUpdated(message.msgId, frame.groupID)
        }
    }

    suspend fun processRemoveReply(message: AccountRequest, frame: MessageFrame) {
        logger.info("MessageService.processRemoveReply ${message.messageId} ${message.msgId}")
        val frameId = message.msgId
        val store = store as MessageStore
        // A closed database, seen here as null, aborts with GlyphException before any delete, and
        // listeners are not notified.
        val db = store.database ?: throw GlyphException("DB is closed")
        db.replyDao().deleteReply(frameId)
        for (listener in listeners) {
            listener.onMessageUpdated(message.msgId, frame.groupID)
        }
    }

    suspend fun processReactionMessage(reaction: ReactionMessage, frame: MessageFrame) {
        logger.info(
            "MessageService.processReactionMessage id: ${reaction.messageId} " +
                    "reacting to msg: ${reaction.msgID} user: ${reaction.userID}",
        )

        // A removal with no reactionID returns silently, and a removal never inserts a record.
        // Neither branch notifies listeners.
        if (reaction.isRemoving) {
            val reactionId = reaction.reactionID ?: return
            val db = (store as MessageStore).database ?: throw GlyphException("DB is closed")
            db.reactionDao().delete(reactionId)
            return
        }

        // The record is keyed on the reaction's own messageId and takes its frame and account ids
        // from the frame. It stores created as epoch milliseconds and the content type as its raw
        // value.
        val reactionRecord = ReactionRecord(
            reaction.messageId,
            frame._id, frame.accountID,
            reaction.groupID, reaction.msgID,
            reaction.threadID, reaction.created.toEpochMilli(),
            reaction.userID, reaction.firstname,
            reaction.lastname, reaction.contentType.value,
            reaction.contentId, reaction.content,
        )

        val db = (store as MessageStore).database ?: throw GlyphException("DB is closed")
        db.reactionDao().insert(reactionRecord)
    }

    suspend fun processReadReceipt(
        frame: MessageFrame,
        data: Message2,
        senderUserId: String,
        scope: CoroutineScope,
    ) {
        val userId = glyphClient.userId
        val currentDeviceId = glyphClient.currentDeviceId

        // Only receipts addressed to this user (senderUserId equals userId) and sent from another
        // device are applied, so a device never reapplies its own receipt. Either id being null
        // also skips the receipt.
        if (userId == null || currentDeviceId == null ||
            senderUserId != userId || frame.fromDeviceID == currentDeviceId
        ) {
            println("not my read receipt or it came from this device")
            return
        }

        // A receipt with a non-empty threadId only marks that thread's replies as read and then
        // stops. Any other receipt, including payloads that are not MessageData, resyncs the read
        // state of the whole group.
        if (data is MessageData && data.threadId != "") {
            val threadId = data.threadId
            val store = store as MessageStore
            val db = store.database ?: throw GlyphException("DB is closed")
            db.replyDao().markThreadRead(threadId)
            return
        }

        syncGroupState(frame.accountID, frame.groupID, scope)
    }

    // =========================================================================
    // SAVE MESSAGES / SYNC GROUP STATE
    // =========================================================================

    /** Saves the message and its read states, then notifies listeners */
    suspend fun saveMessage(
        message: MessageData,
        group: RatchetTree,
        groupReadState: GroupReadState,
        account: AccountState,
        scope: CoroutineScope,
    ) {
        // An empty threadId saves through saveMessageOp and updates the read states in
        // parallel; any other threadId goes through processMessageOp and leaves the read states
        // unsaved, though listeners still receive them. The value of the last awaited task becomes
        // prevMessage.
        val prevMessage: MessageData? = if (message.threadId == "") {
            val saveTask = scope.async { saveMessageOp(message) }
            val readStateTask = scope.async { replaceAccountStateOp(groupReadState, account); null }
            saveTask.await()
            // readStateTask yields null, so prevMessage is always null on this path.
            readStateTask.await()
        } else {
            // A missing sequence shows as -1; the value is used only in the log line.
            val seq = message.sequence ?: -1
            println("saving message: ${message.messageId} current count: $seq")

            val prepTask = scope.async { }
            val saveTask = scope.async { processMessageOp(message) }
            prepTask.await()
            // On the thread path, prevMessage is whatever processMessageOp returns.
            saveTask.await()
        }

        // alerting listeners
        for (listener in listeners) {
            // Each listener receives the message event and then the group state event before the
            // next listener is called.
            listener.onMessageReceived(message, prevMessage)
            listener.onGroupStateUpdated(groupReadState, group)
        }
    }

    /**
     * Loads the group and its read state, refreshes the read state and the account's
     * unread count, then notifies listeners if the group was found
     */
    suspend fun syncGroupState(accountId: String, groupId: String, scope: CoroutineScope) {
        // The group, its read state and the account state row are loaded concurrently; the
        // database!! throws if the database is closed.
        val groupTask = scope.async { loadMessageTask(this@MessageService, groupId) }
        val readTask = scope.async { store.getGroupReadState(groupId) }
        val prefetchTask = scope.async { (store as MessageStore).database!!.accountStateDao().get(accountId) }

        val loadResults = awaitAll(groupTask, readTask, prefetchTask)

        // The unread count is read after loading and before the marks run, so
        // markAccountReadIfNoUnreadOp decides from that snapshot.
        val unreadCount = store.getUnreadCountForAccount(accountId)
        val lookupResult = loadResults[0] as RatchetTree?
        var readState = loadResults[1] as? GroupReadState

        // The group mark and the account mark run concurrently. The readState taken from
        // AccountCache after markGroupReadOp replaces the local value, and that value is what
        // listeners receive.
        awaitAll(
            scope.async { readState = AccountCache(readState).also { markGroupReadOp(it, groupId, accountId) }.readState },
            scope.async { markAccountReadIfNoUnreadOp(unreadCount, accountId) }
        )

        // Both marks have already run even when the group lookup returns null; only the listener
        // notification is skipped.
        if (lookupResult == null) return

        for (listener in listeners) {
            // The !! throws if readState is still null after marking.
            listener.onGroupStateUpdated(readState!!, lookupResult)
        }
    }

    // =========================================================================
    // CLEANUP
    // =========================================================================

    protected fun finalize() {
        // Removes the two session registrations made in init when this object is finalized.
        glyphClient.session.removeFrameHandler(this)
        glyphClient.session.removeGroupListener(this)
    }
}
