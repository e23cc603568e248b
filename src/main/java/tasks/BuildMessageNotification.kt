/*
 * Sends a reply typed into a message notification, then rebuilds that notification as a
 * conversation that shows the thread and the new reply. The invoke method starts four lookups at
 * once on the receiver's scope: the account's membership, the thread's main message, its replies
 * and the unread count. It then awaits them, and a missing membership or main message cancels the
 * notification and stops. Otherwise it sends the reply and resolves every author's membership in
 * one call. Last, it builds the messaging style, the reply action and the open action, and posts
 * them under the same notification ID.
 */
package tasks

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.util.Log
import app.messaging2.MessageStore
import io.galrano.app.MainActivity
import io.galrano.app.PushService
import io.galrano.app.R
import io.galrano.app.ReplyReceiver
import io.galrano.models.Membership
import java.time.Instant
import kotlinx.coroutines.async
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType

/**
 * Each instance handles one reply. notificationID is both the posted ID and the request code for
 * both pending intents, while groupID and replyFrameID are only carried into the intents' extras.
 */
class BuildMessageNotification(
    private val receiver: ReplyReceiver,
    private val accountID: String,
    private val notificationManager: NotificationManager,
    private val notificationID: Int,
    private val threadID: String,
    private val replyText: String,
    private val client: MessageStore,
    private val context: Context,
    private val groupID: String,
    private val replyFrameID: String,
) {
    suspend operator fun invoke() {
        // All four requests start before any is awaited, so the lookups overlap and the total wait
        // is about the slowest one rather than their sum.
        val membershipRequest = receiver.scope.async { FetchMembership(client, accountID).invoke() }
        val mainMessageRequest = receiver.scope.async { FetchLatestMessage(client, threadID).invoke() }
        val repliesRequest = receiver.scope.async { FetchMessageHistory(client, threadID).invoke() }
        val unreadCountRequest = receiver.scope.async { FetchUnreadCount(client).invoke() }

        // Without a membership there is no user ID for the reply's sender, so the notification is
        // removed and nothing is sent; the other three results are never awaited in that case.
        val me = membershipRequest.await()
            ?: run {
                Log.i(PushService.TAG, "No membership for accountID: $accountID")
                notificationManager.cancel(notificationID)
                return
            }
        val unreadCount = unreadCountRequest.await()
        val mainMessage = mainMessageRequest.await()
        val replies = repliesRequest.await()

        // This check comes after the membership check, so it is reached only when a membership was
        // found; when it fails, the reply is not sent either.
        if (mainMessage == null) {
            Log.i(PushService.TAG, "Missing main message for thread: $threadID")
            notificationManager.cancel(notificationID)
            return
        }

        // The reply takes the main message's frameID and id, which places it in the same thread
        // the notification showed.
        val reply = MessageData(
            accountID,
            mainMessage.frameID,
            me.getUserID(),
            mainMessage.id,
            MessageType.content,
            replyText,
            ContentType.plain
        )
        // Sending comes before the rebuild, so if this call throws, invoke ends before notify and
        // the old notification stays as it was.
        client.sendMessage(accountID, mainMessage.frameID, reply, emptyArray())

        // A set keeps one membership lookup for the whole thread: a main message by A with replies
        // by A, B and A gives the set {A, B}.
        val uniqueAuthorIDs = mutableSetOf(mainMessage.authorID)
        replies.forEach { uniqueAuthorIDs.add(it.authorID) }

        val memberships: Map<String, Membership> = client.getMemberships(uniqueAuthorIDs, accountID)
        val mainMembership = memberships[mainMessage.authorID]

        // When no membership is found, the display-name format gets "Unknown" as the first name
        // and an empty last name.
        val mainPerson = Person.Builder()
            .setName(
                context.getString(
                    R.string.label_displayname,
                    mainMembership?.getFirstname() ?: "Unknown",
                    mainMembership?.getLastname() ?: ""
                )
            )
            .build()

        val conversation = Notification.MessagingStyle(mainPerson)

        // Process main message first
        val mainMessageObject = PushService.buildMessage(
            context = context,
            message = mainMessage,
            defaultPerson = mainPerson,
            membership = null
        )
        // The main message goes in as a current message and the replies below as historic ones; a
        // null result from buildMessage leaves that message out.
        mainMessageObject?.let { conversation.addMessage(it) }

        // Process other messages
        replies.forEach { message ->
            val membership = memberships[message.authorID]
            // Replies pass their author's membership and no default person, the reverse of the
            // main message's call.
            val p = PushService.buildMessage(
                context = context,
                message = message,
                defaultPerson = null,
                membership = membership
            )
            p?.let { conversation.addHistoricMessage(it) }
        }

        // The user's own reply is added last, stamped with the current time, so the rebuilt
        // conversation ends with what was just sent.
        val self = Instant.now()
        val selfPerson = Person.Builder()
            .setName(
                context.getString(
                    R.string.label_displayname,
                    me.getFirstname(), me.getLastname()
                )
            )
            .build()
        val conversationMessage = Notification.MessagingStyle.Message(
            replyText,
            self.toEpochMilli(),
            selfPerson
        )

        conversation.addMessage(conversationMessage)

        // notification parts
        val replyLabel = context.getString(R.string.label_reply)
        // The typed text comes back in the RemoteInput results under this key, so the code that
        // reads the reply must use the same string.
        val remoteInput = RemoteInput
            .Builder("notification_reply")
            .setLabel(replyLabel)
            .build()

        // The extras carry the account, group, frame and thread, so a further reply from this
        // notification reaches the receiver with the same context; the thread extra is the main
        // message's id.
        val replyIntent = Intent(context, ReplyReceiver::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            action = "io.galrano.REPLY_ACTION"
            putExtra("accountID", accountID)
            putExtra("groupID", groupID)
            putExtra("threadID", mainMessage.id)
            putExtra("frameID", replyFrameID)
            putExtra("notificationID", notificationID)
        }

        // One request code per notification, so each notification keeps its own extras
        val replyPendingIntent: PendingIntent =
            PendingIntent.getBroadcast(
                context,
                notificationID,
                replyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

        // The reply pending intent is FLAG_MUTABLE because the system writes the RemoteInput text
        // into it, while the open intent below stays immutable.
        val replyAction = Notification.Action.Builder(
            R.drawable.ic_stat_adaptive,
            replyLabel, replyPendingIntent
        )
            .addRemoteInput(remoteInput)
            .setAllowGeneratedReplies(true)
            .build()

        val openIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("accountID", accountID)
            putExtra("groupID", groupID)
            putExtra("threadID", mainMessage.id)
            putExtra("frameID", replyFrameID)
        }

        // Using notificationID again as the request code does not clash with the reply intent,
        // since activity and broadcast pending intents are kept apart.
        val pendingOpenIntent = PendingIntent.getActivity(
            context,
            notificationID,
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // setNumber shows the unread count fetched at the start, and auto-cancel removes the
        // notification when its content is tapped.
        val notification = Notification.Builder(context, "io.galrano.glyphMain")
            .setSmallIcon(R.drawable.ic_stat_adaptive)
            .setStyle(conversation)
            .setNumber(unreadCount)
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .setContentIntent(pendingOpenIntent)
            .addAction(replyAction)
            .build()

        // Posting under the same ID replaces the shown notification rather than adding a second
        // one.
        notificationManager.notify(notificationID, notification)
    }
}
