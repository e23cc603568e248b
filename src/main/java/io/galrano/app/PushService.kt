/*
 * Turns push messages into conversation notifications. Each message first syncs the account
 * through setup; background messages stop there. Otherwise processMessage fetches the frame,
 * thread header, group and unread count in parallel, then the thread frames and main frame, and
 * builds a MessagingStyle notification. That notification has a reply action handled by
 * ReplyReceiver and opens MainActivity when tapped. onCreate must run first, since it prepares the
 * shared client and creates the "io.galrano.glyphMain" channel the notification is posted to.
 */
package io.galrano.app

import app.messaging.sync.GlyphMessageClient
import com.google.android.gms.instantapps.InstantApps
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import tasks.GlyphAuthException

class PushService : FirebaseMessagingService() {
    /**
     * Shared by onMessageReceived, onNewToken and the async fetches inside processMessage; nothing
     * here cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        // ReplyReceiver also logs under this tag.
        val TAG = "PushService"
    }

    /**
     * Order matters: a missing msgID returns before any sync, setup always runs before the
     * background check, and any GlyphAuthException from setup propagates to the caller. The
     * fetches are started on the passed scope rather than as children of the calling coroutine.
     */
    suspend fun processMessage(userId: String, data: Map<String, String>, scope: CoroutineScope) {
        val isBackground = data["isBackground"] == "true"
        val fromUser = data["fromUser"]
        val groupId = data["groupID"]
        val frameId = data["msgID"] ?: return
        Log.i("PushService", "PushService.processMessage from: $fromUser group: $groupId frame: $frameId isBackground: $isBackground")
        setup(userId, groupId)

        // Background pushes only refresh local data and never post a notification.
        if (isBackground) {
            return
        }

        val client = GlyphMessageClient.instance()
        Log.i("PushService", "making push notification for frame: $frameId")
        // All four fetches run at once. A failure surfaces at its own await, and because the scope
        // has a SupervisorJob the other fetches are not cancelled.
        val frameTask = scope.async { client.fetchFrame(frameId) }
        val headerFrameTask = scope.async { client.fetchThreadHeader(frameId) }
        val groupTask = scope.async { client.fetchGroup(groupId) }
        val unreadCountTask = scope.async { client.fetchUnreadCount() }

        val frame = frameTask.await()
        val headerFrame = headerFrameTask.await()
        val group = groupTask.await()
        val unreadCount = unreadCountTask.await()

        // The thread's frames and the frame the notification is built around depend on the header and frame above
        val threadFramesTask = scope.async { client.fetchThreadFrames(headerFrame) }
        val replyFrameTask = scope.async { client.findMainFrame(headerFrame, frame) }
        val threadFrames = threadFramesTask.await()
        val replyFrame = replyFrameTask.await()
        // Without a main frame nothing can be shown, so no notification is posted.
        if (replyFrame == null) {
            Log.w("PushService", "no main message found for frame: $frameId or thread: ${headerFrame?.id}")
            return
        }
        Log.i("PushService", "PushService.processMessage replyNull: ${headerFrame == null}")
        val messageBuilder: Notification.MessagingStyle
        // This is not a thread, so the sender's name comes from the push data, and fromUser must
        // be present here.
        if (headerFrame == null) {
            val mainUser = Person.Builder().setName(fromUser!!).build()
            messageBuilder = Notification.MessagingStyle(mainUser)
            GlyphMessageClient.buildNotificationMessage(this, replyFrame, mainUser, null)?.let {
                messageBuilder.addMessage(it)
            }
        } else {
            // The set drops duplicate user IDs, so one membership lookup covers the main frame's
            // author and every thread participant.
            val memberLookup = mutableSetOf(replyFrame.userId)
            for (threadFrame in threadFrames) {
                memberLookup.add(threadFrame.userId)
            }
            val usersById = client.fetchMembershipsById(memberLookup, userId)
            val userForTime = usersById[replyFrame.userId]
            // A member missing from the lookup is shown as "Unknown" with an empty last name.
            val mainUser = Person.Builder().setName(getString(R.string.format_direct_name, userForTime?.firstname ?: "Unknown", userForTime?.lastname ?: "")).build()
            messageBuilder = Notification.MessagingStyle(mainUser)
            GlyphMessageClient.buildNotificationMessage(this, replyFrame, mainUser, null)?.let {
                messageBuilder.addMessage(it)
            }
            // Frames for which buildNotificationMessage returns null are left out of the
            // conversation.
            for (threadFrame in threadFrames) {
                val message = GlyphMessageClient.buildNotificationMessage(this, threadFrame, null, usersById[threadFrame.userId])
                    ?: continue
                // The pushed frame is shown as the current message, the rest of the thread as history
                if (threadFrame.frameId == frameId) {
                    messageBuilder.addMessage(message)
                    continue
                }
                messageBuilder.addHistoricMessage(message)
            }
        }
        // sequenceTime is preferred; createdAt is used only when it is null.
        val timestamp = replyFrame.sequenceTime ?: replyFrame.createdAt

        // A plain conversation takes the group name as its title, even when that name is null. A
        // thread gets a "Thread of " title only when the group name is non-empty.
        if (headerFrame == null) {
            messageBuilder.setConversationTitle(group?.name)
        } else if (group?.name != null && group.name != "") {
            messageBuilder.setConversationTitle("Thread of " + group.name)
        }

        val replyLabel = getString(R.string.reply)
        // ReplyReceiver reads the typed text under this same key.
        val remoteInput: RemoteInput = RemoteInput.Builder("notification_reply")
            .setLabel(replyLabel)
            .build()
        val replyIntent = Intent(this, ReplyReceiver::class.java)
        // These extras are exactly what ReplyReceiver reads to post the reply and cancel this
        // notification.
        replyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        replyIntent.action = "io.galrano.REPLY_ACTION"
        replyIntent.putExtra("accountID", userId)
        replyIntent.putExtra("groupID", groupId)
        replyIntent.putExtra("threadID", replyFrame.threadId)
        replyIntent.putExtra("frameID", frameId)
        // The ID is the frame time in whole epoch seconds, cast to Int; for example, 1700000000 s
        // gives ID 1700000000. Frames from the same second share an ID, so a later one replaces
        // the earlier notification and its pending intents.
        val notificationId = timestamp.epochSecond.toInt()
        replyIntent.putExtra("notificationID", notificationId)
        // FLAG_MUTABLE lets the system add the RemoteInput results to the intent. Using
        // notificationId as the request code keeps one PendingIntent per notification.
        val replyPendingIntent: PendingIntent =
            PendingIntent.getBroadcast(this, notificationId, replyIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val action = Notification.Action.Builder(
            R.mipmap.ic_launcher_round, replyLabel, replyPendingIntent
        )
            .addRemoteInput(remoteInput)
            .setAllowGeneratedReplies(true)
            .build()
        val resultIntent = Intent(this, MainActivity::class.java)
        resultIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        resultIntent.putExtra("accountID", userId)
        resultIntent.putExtra("groupID", groupId)
        resultIntent.putExtra("frameID", frameId)
        resultIntent.putExtra("notificationID", notificationId)
        // Nothing is filled in later, so this intent can be immutable.
        val resultPendingIntent: PendingIntent =
            PendingIntent.getActivity(this, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // This channel ID must match the channel created in onCreate.
        val notification = Notification.Builder(this, "io.galrano.glyphMain")
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setStyle(messageBuilder)
            .setNumber(unreadCount)
            .setAutoCancel(true)
            .setCategory("msg")
            .setContentIntent(resultPendingIntent)
            .addAction(action).build()
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notificationId, notification)
        Log.i("PushService", "notification sent for frame: $frameId")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.i("PushService", "PushService.onMessageReceived: ${message.messageType} ${message.data}")
        val data = message.data
        // Messages without an accountID are ignored entirely.
        val userId = data["accountID"] ?: return
        // processMessage may throw GlyphAuthException from setup; the supervisor keeps that
        // from cancelling later launches, and the failure is logged here.
        scope.launch {
            try {
                processMessage(userId, data, scope)
            } catch (e: Exception) {
                Log.e("PushService", "PushService.processMessage failed", e)
            }
        }
    }

    override fun onNewToken(token: String) {
        Log.d("PushService", "PushService.onNewToken: $token")
        scope.launch {
            GlyphMessageClient.instance().savePushToken(token)
        }
    }

    /**
     * Steps run in order: refresh the session, require authentication, select the account's
     * membership, fetch new messages, and then fetch the group's stored data. Either auth failure
     * throws before any fetch happens.
     */
    suspend fun setup(userId: String, groupId: String?) {
        val client = GlyphMessageClient.instance()
        client.refreshSessionIfExpired()
        if (!client.isAuthenticated()) {
            throw GlyphAuthException("Unauthed")
        }
        val membership = client.fetchMembership(userId) ?: throw GlyphAuthException("No Membership")
        client.selectMembership(membership._id)

        client.didLogin2(false)
        Log.i("PushService", "getting new messages")
        client.fetchNewMessages()
        Log.i("PushService", "PushService.setup: got new messages, awaiting group: $groupId")
        // Group data is fetched only when the push carried a groupID.
        groupId?.let {
            Log.i("PushService", "PushService.setup: awaiting group: $groupId")
            client.fetchStoredData(groupId)
        }
        Log.i("PushService", "finished setup")
    }

    override fun onCreate() {
        super.onCreate()
        val client = GlyphMessageClient.instance()
        Log.i("PushService", "PushService onCreate: ${client.isAuthenticated()}, creating channel, io.galrano.glyphMain")
        // The client is set up only once, when it has no prefs yet.
        if (client.prefs == null) {
            client.setupFrom(this, InstantApps.getPackageManagerCompat(this).isInstantApp())
        }
        val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
        // If the channel already exists, calling create again leaves its user-changed settings in
        // place.
        val channel = NotificationChannel("io.galrano.glyphMain", getString(R.string.channel_name), importance).apply {
            enableLights(true)
            setAllowBubbles(true)
            enableVibration(true)
        }

        val notificationManager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
