package io.galrano.app.ui.messages

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.db.model.MessageEntity
import app.group.EncodingService
import app.group.GroupStore
import app.messaging.sync.GlyphMessageClient
import io.galrano.app.MainActivity
import io.galrano.app.Screen
import io.galrano.glyph_crypto.GlyphCryptoRunner
import io.galrano.models.Group
import io.galrano.models.GroupMemberType
import kotlinx.coroutines.runBlocking
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** The conversation screens' jobs, from the app's start: Ann signed in, Bob in her account and group. */
@RunWith(GlyphCryptoRunner::class)
class ConversationJobsTest {
    private val server = Screen.serve()
    private lateinit var account: String
    private lateinit var groupId: String
    private lateinit var bob: GlyphMessageClient

    @After fun stop() = server.stop()

    private val ann get() = GlyphMessageClient.instance()

    /** Bob's own client (another device), signed up in Ann's account with an invite. */
    private suspend fun signUpBob(): GlyphMessageClient {
        server.addInvite(account, "bob")
        val client = GlyphMessageClient()
        client.setupFrom(RuntimeEnvironment.getApplication(), false)
        shadowOf(Looper.getMainLooper()).idle()
        val (_, token) = client.requestInviteCode("bob")
        client.signInWithAccount(account, token as String, "Bob Stone", "bob@example.org", arrayOf(), "")
        client.didLogin(false)
        return client
    }

    /** Ann signs in; the group "Design team" (Ann's and Bob's devices) is made before the group list opens. */
    private fun groupList(): Activity {
        Screen.user(server, "ann@example.com", "Secret-pass12")
        var a = Screen.start("emailPasswordFragment")
        Screen.type(a, "email", "ann@example.com")
        Screen.type(a, "password", "Secret-pass12")
        Screen.click(a, "login")
        a = Screen.settle(a, 10000) { it is MainActivity && Screen.destination(it) == "messagingPermissionFragment" }
        Screen.settle(a, 10000) { runCatching { ann.groupManager.deviceID() }.isSuccess } // Ann's device registered
        runBlocking {
            account = ann.fetchAccountMemberships()[0].accountID
            bob = signUpBob()
            val g = Group("Design team", "").apply { accountID = account }
            ann.api.updateGroup(g, ann.groupManager.deviceID())
            ann.api.addGroupMember(account, g._id, bob.userId!!, "Design team", GroupMemberType.user)
            val devices = listOf(ann, bob).map { it.groupManager.buildLocalDevice(it.userId!!) }
            val tree = ann.groupManager.repository.createGroup(g, ArrayList(devices), ann.groupManager)
            (ann.groupStore as GroupStore).insertGroup(tree)
            bob.fetchNewMessages()
            groupId = g._id
        }
        Screen.settle(a, 2000)
        Screen.click(a, "not_now_button")
        return Screen.settle(a, 40000) { Screen.destination(it) == "groupsListFragment" && Screen.texts(it).contains("Design team") }
    }

    /** A message as Ann's device stored it when it arrived. */
    private fun stored(id: String, from: String, created: Instant, content: String, type: ContentType, replies: Int? = null) = runBlocking {
        val msg = MessageData(id, account, groupId, "", from, MessageType.content, created, content, type)
        replies?.let { msg.sequence = it; msg.deletedAt = created.plusSeconds(60) }
        ann.store2.database!!.messageDao().saveMessage(
            MessageEntity(id, account, groupId, "f-$id", 0, 0, created.toEpochMilli(), created.toEpochMilli(), EncodingService.getInstance().encodeBson(msg)))
    }

    private fun clickText(a: Activity, text: String) {
        var v: View = Screen.visible(a.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /** Opens the group from the list; the screen settles until it shows the text. */
    private fun openGroup(a: Activity, until: String): Activity {
        clickText(a, "Design team")
        return Screen.settle(a, 15000) { Screen.destination(it) == "groupFragment" && texts(it).contains(until) }
    }

    /** The screen's texts, trimmed (a name without a last name ends in a space). */
    private fun texts(a: Activity) = Screen.texts(a).map { it.trim() }

    private fun fragment(a: Activity): GroupFragment =
        (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
            .childFragmentManager.fragments.filterIsInstance<GroupFragment>().first()

    @Test
    fun openAGroupAndReadItsMessages() {
        val a = groupList()
        val yesterday = Instant.now().minus(1, ChronoUnit.DAYS)
        stored("m1", bob.userId!!, yesterday, "Morning all", ContentType.plain)
        stored("m2", ann.userId!!, Instant.now(), "<p>Agenda</p>", ContentType.html, replies = 2)
        val g = openGroup(a, "Bob Stone")
        val texts = texts(g)
        val day = DateTimeFormatter.ofPattern("EEE, MMM d, y")
        val zone = ZoneId.systemDefault()
        assertEquals(texts.toString(), "Design team", fragment(g).binding.navToolbar.title)
        // yesterday's day, Bob's plain row, today's day, Ann's HTML row with its two replies
        val expected = listOf(ZonedDateTime.ofInstant(yesterday, zone).format(day), "Bob Stone", "Morning all",
            ZonedDateTime.now(zone).format(day), "2 replies")
        assertEquals(texts.toString(), expected, texts.filter { it in expected })
        // the HTML row's page gets the message once it has loaded
        val web = Screen.visible(g.window.decorView).filterIsInstance<WebView>().first { shadowOf(it).lastLoadedUrl?.contains("messages/") == true }
        assertTrue(shadowOf(web).lastLoadedUrl!!.endsWith("messages/display.html"))
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).lastEvaluatedJavascript.startsWith("setDisplayContent('" +
            java.util.Base64.getEncoder().encodeToString("<p>Agenda</p>".toByteArray())))
    }
}
