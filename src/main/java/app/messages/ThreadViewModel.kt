/*
 * Holds one message thread for display. loadMessages fetches the top message and its replies at
 * the same time, wraps each in a MessageViewModel with this model's time zone, resolves all
 * authors in one membership lookup and sorts the replies. addMessage and removeMessage then keep
 * the reply list in step with live changes and return positions the caller can use to update rows.
 */
package app.messages

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import app.messaging.sync.GlyphMessageClient
import kotlinx.coroutines.async
import messaging.models.MessageData
import sorting.ItemComparator
import java.time.ZoneId

class ThreadViewModel : ViewModel() {
    private val logTag = "glyph"
    var threadId: String? = null
    /**
     * Holds replies only; the top message is kept in mainMessage, not in this list.
     */
    val messages = ArrayList<ThreadItem>()
    var mainMessage: MessageViewModel? = null
    var timeZone: ZoneId = ZoneId.systemDefault()

    /** The thread's top message (the list's first row). */
    val header: MessageViewModel? get() = mainMessage

    suspend fun loadMessages(threadId: String, scope: LifecycleCoroutineScope) {
        Log.i(logTag, "ThreadViewModel.loadMessages() starting load: $threadId")

        this.threadId = threadId

        val glyphMessageClient = GlyphMessageClient.glyphClient()
        // Both fetches start before either is awaited, so they run side by side in the given
        // scope.
        val mainMessageDeferred = scope.async { glyphMessageClient.fetchThread(threadId) }
        val threadDeferred = scope.async { glyphMessageClient.fetchThreadDetails(threadId) }
        val mainMessageData = mainMessageDeferred.await()
        val threadDetailsData: List<MessageData> = threadDeferred.await()

        if (mainMessageData == null) {
            throw Exception("Main Thread Message Not Found")
        }

        // id -> user
        val userIDs = mutableSetOf<String>()
        // The top message's account is used when it has one. Otherwise the first reply with a
        // non-empty accountId supplies it: for example, replies carrying null and then "a7" give
        // "a7".
        var accountID = mainMessageData.accountId ?: ""

        // The list is cleared only after both fetches succeed and the top message exists, so a
        // failed load keeps the previous replies.
        messages.clear()

        val mainMsg = MessageViewModel(mainMessageData, timeZone)
        mainMessage = mainMsg
        userIDs.add(mainMessageData.userId)
        for(message: MessageData in threadDetailsData) {
            if(accountID == "") {
                val aid = message.accountId
                if(aid != null && aid != "") {
                    accountID = aid
                }
            }
            messages.add(MessageViewModel(message, timeZone))
            userIDs.add(message.userId)
        }
        // A single lookup covers every distinct author, since the set drops duplicate user IDs.
        val userMap = glyphMessageClient.fetchMembershipsById(userIDs, accountID)
        mainMsg.author = userMap[mainMessageData.userId]

        for (msg in messages) {
            if (msg is MessageViewModel) {
                Log.i(logTag, "ThreadViewModel.loadMessages() msg: ${msg.message.messageId}")
                val data = msg.message
                val user = userMap[data.userId]
                if (user != null) {
                    msg.author = user
                } else {
                    Log.i(logTag, "ThreadViewModel.loadMessages() missing membership for msg: ${data.messageId}")
                }
            }
        }

        if(messages.size > 1) {
            messages.sortWith(ItemComparator(12))
        }
    }

    /**
     * Appends a live reply without re-sorting and returns the new list size. It returns -1 when
     * the message has an empty id or thread id, belongs to another thread, or has no account.
     */
    suspend fun addMessage(message: MessageData): Int {
        if(message.messageId == "" || message.threadId == "") {
            return -1
        }
        if(message.threadId != threadId) {
            return -1
        }

        val accountID = message.accountId ?: return -1

        val glyphMessageClient = GlyphMessageClient.glyphClient()
        // The author comes from the client's memberships lookup for this one message, not from the
        // batch fetch that loadMessages uses.
        val msgAuthor = glyphMessageClient.memberships.lookupMember(message.userId, accountID)
        val msg = MessageViewModel(message, timeZone)
        msg.author = msgAuthor
        messages.add(msg)

        return messages.size
    }

    /**
     * Returns the index of the first MessageViewModel with this id, or -1 when none matches. Other
     * ThreadItem kinds are skipped.
     */
    fun removeMessage(msgID: String) : Int {
        var index = -1
        for(i in messages.indices) {
            val msg = messages[i]
            if(msg !is MessageViewModel) {
                continue
            }
            if(msg.message.messageId == msgID) {
                index = i
                break
            }
        }
        if(index < 0) {
            return index
        }
        messages.removeAt(index)
        return index
    }
}
