/*
 * Handles the reply action from notifications built by PushService. It reads the IDs from the
 * intent extras and the typed text stored under "notification_reply", then posts the reply on a
 * background scope. It cancels the notification only after the post finishes. Empty text or a
 * missing account ID cancels the notification without posting anything.
 */
package io.galrano.app

import app.messaging.sync.GlyphMessageClient
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ReplyReceiver: BroadcastReceiver() {
    /**
     * The reply is posted on this scope after onReceive returns; goAsync keeps the broadcast open
     * until it is done.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onReceive(context: Context, intent: Intent) {
        val logTag = PushService.TAG
        Log.i(logTag, "ReplyReceiver.onReceive intent: ${intent.action}")
        // Broadcasts with any other action are ignored.
        if (intent.action != "io.galrano.REPLY_ACTION") {
            return
        }
        val userId = intent.getStringExtra("accountID")
        val groupId = intent.getStringExtra("groupID")
        val threadId = intent.getStringExtra("threadID")
        val frameId = intent.getStringExtra("frameID")

        // This is -1 when the extra is absent.
        val notificationId = intent.getIntExtra("notificationID", -1)
        val replyText = RemoteInput.getResultsFromIntent(intent).getString("notification_reply")
        Log.i(logTag, "reply text: $replyText, replying to $notificationId")

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (replyText.isNullOrEmpty()) {
            Log.w(logTag, "no reply text to post")
            manager.cancel(notificationId)
            return
        }
        if (userId == null) {
            Log.w(logTag, "no account ID in reply intent")
            manager.cancel(notificationId)
            return
        }
        val client = GlyphMessageClient.instance()
        // goAsync must be called before onReceive returns. finish in invokeOnCompletion runs
        // whether posting succeeds, fails or is cancelled, so the broadcast is always released.
        val pending = goAsync()
        // Failures are only logged. Because cancel comes after postReply, a failed post leaves the
        // notification showing.
        scope.launch(CoroutineExceptionHandler { _, e -> Log.e(logTag, "posting the reply failed", e) }) {
            client.postReply(
                context = context,
                accountId = userId,
                groupId = groupId,
                threadId = threadId,
                frameId = frameId,
                text = replyText,
            )
            manager.cancel(notificationId)
        }.invokeOnCompletion { pending.finish() }
    }
}
