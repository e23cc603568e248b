/*
 * Tests a message push and the reply typed into its notification. A helper signs in through the
 * real screens, then writes one received message straight into the message database. A second
 * helper hands a data-only RemoteMessage to PushService and polls the shadow notification manager
 * until something is posted. One test reads the posted notification's channel, text and reply
 * action. The other sends an empty reply through ReplyReceiver and expects the notification to be
 * gone.
 */
package io.galrano.app

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.db.model.MessageEntity
import app.group.EncodingService
import app.messaging.sync.GlyphMessageClient
import com.google.firebase.messaging.RemoteMessage
import io.galrano.glyph_crypto.GlyphCryptoRunner
import kotlinx.coroutines.runBlocking
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant

/** A push for a message, as the server sends it, and the reply typed into its notification. */
@RunWith(GlyphCryptoRunner::class)
class PushJobsTest {
    /**
     * Created for each test instance, so the app points at a fresh server every time.
     */
    private val server = Screen.serve()
    private val ctx = RuntimeEnvironment.getApplication()
    private val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @After fun stop() = server.stop()

    /** Signed in; a message from Bob in frame f1 is in the store, as received. Returns the account. */
    private fun signedInWithMessage(): String {
        Screen.user(server, "ann@example.com", "Secret-pass12")
        var a = Screen.start("emailPasswordFragment")
        Screen.type(a, "email", "ann@example.com")
        Screen.type(a, "password", "Secret-pass12")
        Screen.click(a, "login")
        Screen.settle(a, 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        // This is the client that sign-in just created, because Screen.serve cleared the earlier
        // one.
        val client = GlyphMessageClient.instance()
        return runBlocking {
            // The first membership is the account the user was created in; the stored message and
            // the push both carry it.
            val acct = client.fetchAccountMemberships()[0].accountID
            val msg = MessageData("m1", acct, "g1", "", "bob", MessageType.content, Instant.ofEpochSecond(1700000000), "hi Ann", ContentType.plain)
            // The entity's frame id f1 is what the push below sends as msgID, while the encoded
            // message data keeps its own id m1; the body is BSON from EncodingService.
            client.store2.database!!.messageDao().saveMessage(
                MessageEntity("m1", acct, "g1", "f1", 1, 0, 1700000000, 1700000000, EncodingService.getInstance().encodeBson(msg)))
            acct
        }
    }

    private fun push(acct: String) {
        // Robolectric builds and creates the service directly; no system push delivery is
        // involved.
        val service = Robolectric.buildService(PushService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("accountID" to acct, "groupID" to "g1", "msgID" to "f1",
            "fromUser" to "Bob", "isBackground" to "false"), null))
        // The notification can be posted from background work, so this polls every 50 ms for up to
        // 10 s. If nothing is posted, it returns anyway and the test's single() fails.
        val end = System.currentTimeMillis() + 10000
        while (shadowOf(manager).allNotifications.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun pushShowsTheMessageWithAReplyAction() {
        push(signedInWithMessage())
        // single() also asserts that exactly one notification was posted.
        val n = shadowOf(manager).allNotifications.single()
        assertEquals("io.galrano.glyphMain", n.channelId)
        assertEquals("Messages", manager.getNotificationChannel("io.galrano.glyphMain").name)
        // Messaging-style notifications keep their messages under the "android.messages" extra as
        // Bundles with a "text" entry; exactly one is expected.
        assertEquals("hi Ann", n.extras.getParcelableArray("android.messages")!!.map { (it as Bundle).getCharSequence("text").toString() }.single())
        assertEquals("Reply", n.actions.single().title)
        // The reply action needs one remote input, the field the user types into.
        assertEquals(1, n.actions.single().remoteInputs.size)
    }

    /** An empty reply only closes the notification. */
    @Test
    fun emptyReplyCancelsTheNotification() {
        push(signedInWithMessage())
        // These are the action and extras ReplyReceiver reads; notificationID uses the same number
        // as the stored message's times.
        val intent = Intent("io.galrano.REPLY_ACTION").putExtra("accountID", "a").putExtra("notificationID", 1700000000)
        // Attaches the typed text under the input's key, as the system does when a reply is sent;
        // here the text is empty.
        RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder("notification_reply").build()), intent,
            Bundle().apply { putCharSequence("notification_reply", "") })
        ReplyReceiver().onReceive(ctx, intent)
        // An empty reply sends nothing, and the notification must still be gone.
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
