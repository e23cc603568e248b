/*
 * Holds one group's messages as a flat display list of day separators and message items.
 * loadMessages rebuilds that list from the first stored page. It adds a ZonedDateItem whenever a
 * message's local day differs from the previous message's, attaches author avatars, then sorts by
 * sortTime. removeMessage and insertMessage edit the list in place and return indices so a caller
 * can update its view. Both refuse any group other than the one last loaded, so loadMessages must
 * run first.
 */
package app.messages

import android.util.Log
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import messaging.models.MessageData
import androidx.lifecycle.ViewModel
import tasks.ApiFactory

class MessageListViewModel : ViewModel() {
    /**
     * ZonedDateItem separators mixed with MessageViewModel entries, in display order.
     */
    val messageItems: ArrayList<ThreadItem> = arrayListOf()
    /**
     * The separators that are also in messageItems, in the order they were added; insertMessage
     * checks only the last one to decide whether a new day begins.
     */
    private val dateSeparators: ArrayList<ZonedDateItem> = arrayListOf()
    /**
     * Group of the last load; while null, removeMessage returns (-1, null) and insertMessage
     * returns null for any message with a non-null groupId.
     */
    private var currentGroupId: String? = null
    private var endReached: Boolean = false
    var timeZone: ZoneId = ZoneId.systemDefault()

    companion object {
        private const val TAG = "MessageListViewModel"
    }

    suspend fun loadMessages(groupId: String, pageSize: Int) {
        // the list is always reloaded from the first page
        endReached = false
        messageItems.clear()
        dateSeparators.clear()
        currentGroupId = groupId
        if (endReached) {
            Log.i(TAG, "MessageListModel.loadMessages() no more messages to load")
            return
        }

        Log.i(TAG, "MessageListModel.loadMessages() starting load")
        val client = ApiFactory.glyphClient()
        client.fetchStoredData(groupId)
        val currentMessages = client.store2.getGroupMessagesPage(groupId, offset = 0, pageSize)
        // A short page means nothing older remains; for example 12 messages with pageSize 20 sets
        // endReached.
        endReached = currentMessages.size < pageSize
        val userIds = mutableSetOf<String>()
        // Keeps the last non-null accountId seen and stays empty if every message lacks one; it
        // scopes the avatar lookup below.
        var accountID = ""
        var currentDate: ZonedDateTime? = null
        for (msg in currentMessages) {
            val msgAccountId = msg.accountId
            if (msgAccountId != null) {
                accountID = msgAccountId
            }
            // An edited message is dated by its edit time, not its creation time.
            val msgUnixTime = msg.editedAt ?: msg.createdAt
            val msgDateTime = ZonedDateTime.ofInstant(msgUnixTime, timeZone)
            // Truncating to DAYS in timeZone gives local midnight, so messages at 09:00 and 23:30
            // on the same local day share one separator.
            val msgZonedDate = msgDateTime.truncatedTo(ChronoUnit.DAYS)
            // Only the previous message's day is compared, so a page that returns to an earlier
            // day gets a second separator for that day.
            if (currentDate == null || !msgZonedDate.isEqual(currentDate)) {
                val dateItem = ZonedDateItem(msgZonedDate, timeZone)
                messageItems.add(dateItem)
                dateSeparators.add(dateItem)
            }
            messageItems.add(MessageViewModel(msg, timeZone))
            userIds.add(msg.userId)
            currentDate = msgZonedDate
        }
        // One lookup covers every distinct author, keyed by userId.
        val avatars = client.fetchMembershipsById(userIds, accountID)

        // assign user avatars
        for (item in messageItems) {
            if (item is MessageViewModel) {
                val avatar = avatars[item.message.userId]
                // Messages with no matching entry keep whatever author they already had.
                if (avatar != null) {
                    item.author = avatar
                }
            }
        }
        if (messageItems.size > 1) {
            messageItems.sortBy {
                it.sortTime
            }
        }
        Log.i(TAG, "MessageListViewModel.loadMessages() msg count: " + messageItems.size)
    }

    /**
     * Matches on messageId or draft. Returns (removed index, removed separator index or null), or
     * (-1, null) when the group differs or nothing matches.
     */
    fun removeMessage(msgID: String, groupID: String): Pair<Int, Int?> {
        if (currentGroupId != groupID) {
            return Pair(-1, null)
        }
        val messageIndex: Int = messageItems.indexOfFirst { item ->
            if (item is MessageViewModel) item.message.messageId == msgID || item.message.draft == msgID else false
        }
        if (messageIndex < 0) {
            return Pair(-1, null)
        }
        messageItems.removeAt(messageIndex)
        val prevIndex = messageIndex - 1
        val isDateItem = messageItems[prevIndex] is ZonedDateItem
        if (!isDateItem) {
            return Pair(messageIndex, null)
        }
        // drop the date item when no message remains under it
        if (messageIndex < messageItems.size) {
            val followedByDate = messageItems[messageIndex] is ZonedDateItem
            if (!followedByDate) {
                return Pair(messageIndex, null)
            }
        }
        // Example: in [dayA, m1, dayB, m2], removing m1 at index 1 leaves dayA at 0 followed by
        // dayB, so dayA is removed and (1, 0) is returned; a separator left last in the list is
        // removed the same way.
        val removedItem: ThreadItem = messageItems.removeAt(prevIndex)
        dateSeparators.remove(removedItem)
        return Pair(messageIndex, prevIndex)
    }


    /**
     * Returns null when nothing is applied, (true, parent index) when a reply refreshes its
     * parent, or (false, new index) when a top-level message is appended.
     */
    suspend fun insertMessage(message: MessageData, parent: MessageData?): Pair<Boolean, Int>? {
        if (message.messageId == "" || message.groupId != currentGroupId) {
            return null
        }
        if (message.accountId == null) {
            Log.w(TAG, "new message has no accountID!!!")
        }
        // A non-empty threadId marks a reply: it adds no item and only copies the parent's
        // sequence, deletedAt and mentions onto the listed parent.
        if (message.threadId != "") {
            if (parent == null) {
                Log.w(TAG, "No parent message to update")
                return null
            }
            val parentIndex: Int = messageItems.indexOfFirst { item ->
                if (item is MessageViewModel) item.message.messageId == parent.messageId else false
            }
            if (parentIndex < 0) {
                return null
            }
            val parentView = messageItems[parentIndex] as MessageViewModel
            parentView.message.sequence = parent.sequence
            parentView.message.deletedAt = parent.deletedAt
            parentView.message.mentions = parent.mentions
            return Pair(first = true, second = parentIndex)
        }
        // A top-level message without an accountId is dropped here, after the warning above.
        val accountId = message.accountId ?: return null
        val author = ApiFactory.glyphClient().memberships
            .fetchMembership(userId = message.userId, parentAccountID = accountId)
        val unixTime = message.editedAt ?: message.createdAt
        val msgDateTime = ZonedDateTime.ofInstant(unixTime, timeZone)
        val msgZonedDate = msgDateTime.truncatedTo(ChronoUnit.DAYS)
        val latestDate = if (dateSeparators.isNotEmpty()) dateSeparators.last() else null
        // New messages always go at the end, preceded by a new separator only when their day
        // differs from the latest separator's.
        if (latestDate == null || latestDate.dateTime != msgZonedDate) {
            val dateItem = ZonedDateItem(msgZonedDate, timeZone)
            messageItems.add(dateItem)
            dateSeparators.add(dateItem)
        }
        val messageItem = MessageViewModel(message, timeZone)
        messageItem.author = author
        messageItems.add(messageItem)
        val insertIndex = messageItems.size - 1
        return Pair(first = false, second = insertIndex)

    }
}
