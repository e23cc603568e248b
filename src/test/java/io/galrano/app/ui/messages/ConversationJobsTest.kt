package io.galrano.app.ui.messages

import android.app.Activity
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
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
import com.google.firebase.messaging.RemoteMessage
import io.galrano.app.PushService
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
import org.robolectric.Robolectric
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
    private lateinit var cara: GlyphMessageClient

    @After fun stop() = server.stop()

    private val ann get() = GlyphMessageClient.instance()

    /** Another member's own client (another device, its own preferences), signed up in Ann's account with an invite. */
    private suspend fun signUp(first: String, last: String): GlyphMessageClient {
        val code = first.lowercase()
        server.addInvite(account, code)
        val client = GlyphMessageClient()
        client.setupFrom(RuntimeEnvironment.getApplication(), false)
        client.prefs = RuntimeEnvironment.getApplication().getSharedPreferences(code, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val (_, token) = client.requestInviteCode(code)
        client.signInWithAccount(account, token as String, first, last, arrayOf("$code@example.org"), "")
        client.didLogin(false)
        return client
    }

    /** Ann signs in; the group "Design team" (Ann's and Bob's devices, and Cara's if asked) is made before the group list opens. */
    private fun groupList(withCara: Boolean = false): Activity {
        Screen.user(server, "ann@example.com", "Secret-pass12")
        var a = Screen.signIn(Screen.start("emailPasswordFragment"), "ann@example.com", "Secret-pass12")
        Screen.settle(a, 10000) { runCatching { ann.groupManager.deviceID() }.isSuccess } // Ann's device registered
        runBlocking {
            account = ann.fetchAccountMemberships()[0].accountID
            bob = signUp("Bob", "Stone")
            val others = if (withCara) listOf(bob, signUp("Cara", "Diaz").also { cara = it }) else listOf(bob)
            val g = Group("Design team", "").apply { accountID = account }
            ann.api.updateGroup(g, ann.groupManager.deviceID())
            for (o in others) ann.api.addGroupMember(account, g._id, o.userId!!, "Design team", GroupMemberType.user)
            val devices = (listOf(ann) + others).map { it.groupManager.buildLocalDevice(it.userId!!) }
            val tree = ann.groupManager.repository.createGroup(g, ArrayList(devices), ann.groupManager)
            (ann.groupStore as GroupStore).insertGroup(tree)
            ann.dispatcher.initGroupState(tree) // as the app's group creation does, with the group published
            ann.groupManager.publishGroup(tree)
            for (o in others) o.fetchNewMessages()
            groupId = g._id
        }
        Screen.settle(a, 2000)
        Screen.click(a, "not_now_button")
        return Screen.settle(a, 40000) { Screen.destination(it) == "groupsListFragment" && Screen.texts(it).contains("Design team") }
    }

    /** A message as Ann's device stored it when it arrived. */
    private fun stored(id: String, from: String, created: Instant, content: String, type: ContentType, replies: Int? = null) = runBlocking {
        val msg = MessageData(id, account, groupId, "", from, MessageType.content, created, content, type)
        msg.draft = "f-$id" // as the app stores a received message: with its frame's id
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
        // Bob's message is removed: yesterday has no message left, so its day separator goes too
        fragment(g).binding.messagesContainer.getFragment<MessageListFragment>().onMessageUpdated("m1", groupId)
        Screen.settle(g, 500)
        assertEquals(listOf(ZonedDateTime.now(zone).format(day), "2 replies"), texts(g).filter { it in expected })
    }

    private fun webViews(a: Activity) = Screen.visible(a.window.decorView).filterIsInstance<WebView>()

    /** The chat input's editor page, as its script sees it: the bridge object and the page's last call. */
    private fun editor(a: Activity): WebView = webViews(a).first { shadowOf(it).lastLoadedUrl?.endsWith("editor/editor.html") == true }

    private fun bridge(a: Activity) = shadowOf(editor(a)).getJavascriptInterface("AndroidView") as io.galrano.app.ChatInputFragment

    /** The page answers the app's last script call (the app waits for it). */
    private fun pageAnswers(a: Activity) {
        shadowOf(editor(a)).lastEvaluatedJavascriptCallback?.onReceiveValue(null)
        Screen.settle(a, 300)
    }

    private fun bobsMessages() = runBlocking { bob.fetchNewMessages(); bob.store2.getGroupMessagesPage(groupId, 0, 10) }

    @Test
    fun sendAMessageWithAMentionPickedFromTheMemberSearch() {
        val g = openGroup(groupList(), "Design team")
        // the text typed after "@" searches the group's members
        bridge(g).mentionSearch("B")
        Screen.settle(g, 3000) { texts(it).contains("Bob Stone") }
        // (a random user id starting with "b" makes Ann a match as well)
        assertTrue(texts(g).toString(), "Bob" in fragment(g).messages.map { it.firstName })
        clickText(g, "Bob Stone")
        Screen.settle(g, 500)
        assertTrue(shadowOf(editor(g)).lastEvaluatedJavascript.startsWith("insertMention({"))
        assertTrue(shadowOf(editor(g)).lastEvaluatedJavascript.contains(bob.userId!!))
        pageAnswers(g)
        assertEquals(View.GONE, fragment(g).binding.memberSearchContainer.visibility)
        bridge(g).sendContent("<p>@Bob Stone lunch?</p>", arrayOf(bob.userId!!))
        Screen.settle(g, 3000) { shadowOf(editor(it)).lastEvaluatedJavascript == "setEditorContent('');" }
        pageAnswers(g)
        assertEquals("finishedSend();", shadowOf(editor(g)).lastEvaluatedJavascript)
        // a message that mentions nobody is no mention for Bob
        bridge(g).sendContent("<p>see you there</p>", arrayOf())
        Screen.settle(g, 3000) { shadowOf(editor(it)).lastEvaluatedJavascript == "setEditorContent('');" }
        val got = bobsMessages().associate { it.content to it.isPinned }
        assertEquals(mapOf("<p>@Bob Stone lunch?</p>" to true, "<p>see you there</p>" to false), got)
    }

    @Test
    fun keepADraftAndGetItBack() {
        val list = groupList()
        var g = openGroup(list, "Design team")
        bridge(g).saveDraft("<p>half a thought</p>")
        Screen.settle(g, 1000)
        g = openGroup(back(g), "Design team")
        bridge(g).didLoad()
        Screen.settle(g, 3000) { shadowOf(editor(it)).lastEvaluatedJavascript?.startsWith("setEditorContent") == true }
        assertEquals("setEditorContent('" + java.util.Base64.getEncoder().encodeToString("<p>half a thought</p>".toByteArray()) + "');",
            shadowOf(editor(g)).lastEvaluatedJavascript)
    }

    @Test
    fun openAThreadAndReply() {
        val a = groupList()
        stored("m1", bob.userId!!, Instant.now(), "Who has the keys?", ContentType.plain)
        val g = openGroup(a, "Who has the keys?")
        var row: View = Screen.visible(g.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == "Who has the keys?" }
        while (!row.isLongClickable) row = row.parent as View
        row.performLongClick()
        val t = Screen.settle(g, 10000) { Screen.destination(it) == "threadFragment" && texts(it).contains("Who has the keys?") }
        assertTrue(texts(t).toString(), texts(t).containsAll(listOf("Thread", "Bob Stone", "Who has the keys?")))
        bridge(t).sendContent("<p>I do</p>", null)
        Screen.settle(t, 3000) { shadowOf(editor(it)).lastEvaluatedJavascript == "setEditorContent('');" }
        val reply = runBlocking { bob.fetchNewMessages(); bob.store2.getRepliesForThread("m1") }.single()
        assertEquals("<p>I do</p>", reply.content)
        assertEquals(ann.userId, reply.userId)
        // Ann's own reply and Bob's answer in the thread each raise the parent's reply count on Ann's device
        runBlocking { bob.sendMessage(account, groupId, MessageData(account, groupId, bob.userId!!, "m1", MessageType.content, "Me too", ContentType.plain), null) }
        Screen.settle(t, 10000) { runBlocking { ann.store2.getMessageById("m1")!!.sequence } == 2 }
        assertEquals(2, runBlocking { ann.store2.getMessageById("m1")!!.sequence })
    }

    /** Bob's message is pushed; Ann types her answer into the notification and Bob gets it. */
    @Test
    fun replyFromTheNotification() {
        val a = groupList()
        stored("m1", bob.userId!!, Instant.now(), "Who has the keys?", ContentType.plain)
        val manager = a.getSystemService(NotificationManager::class.java)
        Robolectric.buildService(PushService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf("accountID" to account,
            "groupID" to groupId, "msgID" to "f-m1", "fromUser" to "Bob", "isBackground" to "false"), null))
        Screen.settle(a, 10000) { shadowOf(manager).allNotifications.isNotEmpty() }
        val action = shadowOf(manager).allNotifications.single().actions.single()
        val typed = Intent()
        RemoteInput.addResultsToIntent(action.remoteInputs, typed, Bundle().apply { putCharSequence("notification_reply", "I do") })
        action.actionIntent.send(a, 0, typed)
        Screen.settle(a, 10000) { shadowOf(manager).allNotifications.isEmpty() }
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        assertEquals(listOf("I do"), bobsMessages().map { it.content })
    }

    @Test
    fun sendAnImage() {
        val g = openGroup(groupList(), "Design team")
        // the picker hands back a content URI for a 4000x3000 picture
        val uri = android.net.Uri.parse("content://photos.example/picked/1")
        shadowOf(g.contentResolver).registerInputStream(uri, java.io.ByteArrayInputStream(png(4000, 3000)))
        bridge(g).getImage()
        val picker = shadowOf(g).nextStartedActivityForResult
        shadowOf(g).receiveResult(picker.intent, Activity.RESULT_OK, android.content.Intent().setData(uri))
        Screen.settle(g, 5000) { shadowOf(editor(it)).lastEvaluatedJavascript?.startsWith("insertImage(") == true }
        val js = shadowOf(editor(g)).lastEvaluatedJavascript
        assertTrue(js.endsWith("', 'jpeg');"))
        // the picture goes into the editor as a JPEG scaled to the 2560 limit
        val jpeg = javax.imageio.ImageIO.read(java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(js.substringAfter("insertImage('").substringBefore("'"))))
        assertEquals(listOf(2560, 1920), listOf(jpeg.width, jpeg.height))
    }

    private fun png(w: Int, h: Int): ByteArray = java.io.ByteArrayOutputStream().also {
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    @Test
    fun receiveAnotherUsersMessageLive() {
        val g = openGroup(groupList(), "Design team")
        runBlocking { bob.sendMessage(account, groupId, MessageData(account, groupId, bob.userId!!, "", MessageType.content, "Coffee?", ContentType.plain), null) }
        Screen.settle(g, 10000) { texts(it).contains("Coffee?") }
        assertTrue(texts(g).toString(), texts(g).containsAll(listOf("Bob Stone", "Coffee?")))
        Screen.settle(g, 2000) // any later delivery of the same frame has landed too
        assertEquals(texts(g).toString(), 1, texts(g).count { it == "Coffee?" })
        assertTrue(runBlocking { ann.store2.getGroupReadState(groupId)!!.unreadMessages })
    }

    @Test
    fun archiveRejoinAndRecoverFromTheOverlay() {
        val list = groupList()
        val groups = app.groups.GroupsViewModelFactory.getInstance().create(app.groups.GroupsViewModel::class.java)
        // the account requires archiving
        app.landing.LandingViewModelFactory.instance!!.create(landing.LandingViewModel::class.java).membership!!.mustArchive = true
        var g = openGroup(list, "Enable archiving")
        clickText(g, "Enable archiving")
        Screen.settle(g, 5000) { fragment(it).binding.bottomOverlay.visibility == View.GONE }
        assertEquals(View.VISIBLE, fragment(g).binding.chatInputView.visibility)
        assertTrue(groups.getGroupState(groupId)!!.membership.archiving)
        // the member's archiving is kept on the server: the group list's next sync leaves it, and the overlay stays away
        assertTrue(runBlocking { ann.api.listGroupMemberships(account)!!.single().archiving })
        val before = groups.getGroupState(groupId)
        g = back(g)
        Screen.settle(g, 10000) { groups.getGroupState(groupId) !== before }
        g = openGroup(g, "Design team")
        assertEquals(View.GONE, fragment(g).binding.bottomOverlay.visibility)
        // this device fell out of sync with the group: rejoin
        app.landing.LandingViewModelFactory.instance!!.create(landing.LandingViewModel::class.java).membership!!.mustArchive = false
        g = back(g)
        groups.getGroupState(groupId)!!.archived = true
        g = openGroup(g, "Rejoin")
        clickText(g, "Rejoin")
        // the device joins the group again from the server (the protocol's external join)
        Screen.settle(g, 5000) { org.robolectric.shadows.ShadowToast.getLatestToast() != null || !groups.getGroupState(groupId)!!.archived }
        assertEquals(null, org.robolectric.shadows.ShadowToast.getLatestToast())
        assertEquals(false, groups.getGroupState(groupId)!!.archived)
        assertEquals(View.INVISIBLE, fragment(g).binding.progressBar.visibility)
        assertEquals(false, fragment(g).isLoading)
        // no keys for the group on this device: recover
        g = back(g)
        groups.getGroupState(groupId)!!.pinned = false
        g = openGroup(g, "Recover")
        clickText(g, "Recover")
        Screen.settle(g, 5000) { fragment(it).binding.bottomOverlay.visibility == View.GONE }
        assertEquals(View.VISIBLE, fragment(g).binding.chatInputView.visibility)
    }

    /** A member posts from their own client, without fetching first. */
    private fun post(from: GlyphMessageClient, text: String) = runBlocking {
        MessageData(account, groupId, from.userId!!, "", MessageType.content, text, ContentType.plain).also { from.sendMessage(account, groupId, it, null) }
    }

    private fun annsMessages() = runBlocking { ann.store2.getGroupMessagesPage(groupId, 0, 10) }.map { it.content }

    /** The messages the open group's list shows. */
    private fun shown(a: Activity) = androidx.lifecycle.ViewModelProvider(fragment(a).binding.messagesContainer.getFragment<MessageListFragment>(),
        app.messages.MessageListViewModelFactory.getInstance())[app.messages.MessageListViewModel::class.java].messageItems
        .filterIsInstance<app.messages.MessageViewModel>().map { it.message.content }

    @Test
    fun openAGroupWhereTwoMembersPostedAtOnce() {
        val list = groupList(withCara = true)
        // neither fetched the other's frame first: both take the group's counter, the server refuses the later one and Cara's client sends it again
        post(bob, "Coffee?")
        post(cara, "Tea for me")
        Screen.settle(list, 10000) { annsMessages().size == 2 }
        val g = openGroup(list, "Tea for me")
        val today = ZonedDateTime.now().format(DateTimeFormatter.ofPattern("EEE, MMM d, y"))
        val expected = listOf(today, "Bob Stone", "Coffee?", "Cara Diaz", "Tea for me")
        assertEquals(texts(g).toString(), expected, texts(g).filter { it in expected })
        // an active group in sync: the input, no overlay
        assertEquals(View.GONE, fragment(g).binding.bottomOverlay.visibility)
        assertEquals(View.VISIBLE, fragment(g).binding.chatInputView.visibility)
    }

    @Test
    fun sendMessagesAndSeeThemInYourOwnList() {
        val g = openGroup(groupList(withCara = true), "Design team")
        for (text in listOf("<p>Status update</p>", "<p>Second note</p>")) {
            bridge(g).sendContent(text, arrayOf())
            Screen.settle(g, 5000) { text in shown(it) }
            pageAnswers(g)
        }
        assertEquals(listOf("<p>Status update</p>", "<p>Second note</p>"), shown(g))
        assertEquals(setOf("<p>Status update</p>", "<p>Second note</p>"), annsMessages().toSet())
        for (other in listOf(bob, cara)) runBlocking {
            other.fetchNewMessages()
            assertEquals(setOf("<p>Status update</p>", "<p>Second note</p>"), other.store2.getGroupMessagesPage(groupId, 0, 10).map { it.content }.toSet())
        }
    }

    @Test
    fun seeAMessageItsSenderRemoved() {
        val g = openGroup(groupList(), "Design team")
        post(bob, "Typo here")
        Screen.settle(g, 10000) { texts(it).contains("Typo here") }
        // Bob removes it: his client sends the removal of the message's frame, as his device filed it
        runBlocking {
            val frame = bob.store2.getGroupMessagesPage(groupId, 0, 10).single().draft!!
            val removal = messaging.models.AccountRequest().apply { messageId = "r1"; msgId = frame; msgType = MessageType.removeMessage }
            bob.groupManager.retryOnCollision(app.group.GroupMessageDispatch(io.galrano.models.MessageFrameType.REMOVE_MSG, bob.groupManager, account, groupId,
                EncodingService.getInstance().encodeBson(removal), emptyArray()))
        }
        Screen.settle(g, 10000) { !texts(it).contains("Typo here") }
        assertEquals(texts(g).toString(), false, texts(g).contains("Typo here"))
        assertEquals(listOf<String>(), annsMessages())
    }

    @Test
    fun readAMessageSentWhileTheAppWasClosed() {
        groupList()
        // Ann's app closes: its connection ends and Android ends the process
        ann.webSocket.stop()
        Screen.restart()
        post(bob, "Sent while you were away")
        // she starts it again from the launcher, still signed in, and opens the group
        var a = Screen.settle(Screen.launch(Screen.launcher()), 10000) { runCatching { Screen.view(it, "not_now_button").isShown }.getOrDefault(false) }
        Screen.click(a, "not_now_button")
        a = Screen.settle(a, 40000) { Screen.destination(it) == "groupsListFragment" && Screen.texts(it).contains("Design team") }
        val g = openGroup(a, "Sent while you were away")
        assertTrue(texts(g).toString(), texts(g).containsAll(listOf("Bob Stone", "Sent while you were away")))
    }

    /** Types into the member search and picks the suggestion of that first name. */
    private fun pick(a: Activity, text: String) {
        val field = Screen.view(a, "addMemberInput") as com.google.android.material.textfield.MaterialAutoCompleteTextView
        field.requestFocus()
        field.setText(text)
        (field.adapter as android.widget.Filterable).filter.filter(text) // as typing does with the window focused
        val found = { (0 until field.adapter.count).firstOrNull { (field.adapter.getItem(it) as? io.galrano.models.Membership)?.firstname == text } }
        Screen.settle(a, 5000) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); found() != null }
        field.onItemClickListener.onItemClick(android.widget.ListView(a).apply { adapter = field.adapter }, null, found()!!, 0)
    }

    private fun menu(a: Activity, item: Int) = (Screen.view(a, "navToolbar") as androidx.appcompat.widget.Toolbar).menu.performIdentifierAction(item, 0)

    @Test
    fun startADirectMessageAndFindItInTheList() {
        val a = groupList()
        Screen.click(a, "dmButtonLayout")
        Screen.settle(a, 3000) { Screen.destination(it) == "newDirectMessageFragment" }
        pick(a, "Bob")
        Screen.settle(a, 8000) { texts(it).contains("Bob Stone") }
        menu(a, io.galrano.app.R.id.new_dm_next)
        Screen.settle(a, 5000) { Screen.destination(it) == "groupMembersFragment" && texts(it).contains("Bob Stone") }
        // the key type switch: post-quantum keys for this conversation
        menu(a, io.galrano.app.R.id.group_members_pki)
        Screen.settle(a, 3000) { texts(it).contains("Post-quantum keys on") }
        assertTrue(texts(a).toString(), texts(a).contains("Post-quantum keys on"))
        // "Start conversation", confirmed
        menu(a, io.galrano.app.R.id.group_members_leave)
        shadowOf(Looper.getMainLooper()).idle()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        val g = Screen.settle(a, 5000) { Screen.destination(it) == "groupFragment" }
        bridge(g).sendContent("<p>hi Bob</p>", arrayOf())
        Screen.settle(g, 10000) { shadowOf(editor(it)).lastEvaluatedJavascript == "setEditorContent('');" }
        Screen.settle(g, 10000) { runBlocking { bob.fetchNewMessages(); bob.api.listGroupMemberships(account)!!.firstOrNull { it.grouptype == io.galrano.models.GroupType.dm }
            ?.let { bob.store2.getGroupMessagesPage(it.groupID, 0, 10) }?.isNotEmpty() == true } }
        val dm = runBlocking { bob.api.listGroupMemberships(account)!!.single { it.grouptype == io.galrano.models.GroupType.dm } }
        assertEquals(io.galrano.models.GroupPKI.crystals, runBlocking { ann.groupManager.loadTree(dm.groupID)!!.pki })
        val list = back(g)
        Screen.settle(list, 10000) { texts(it).contains("Bob Stone") }
        val shown = texts(list)
        assertTrue(shown.toString(), shown.indexOf("Bob Stone") > shown.indexOf("Direct messages"))
    }

    private fun back(a: Activity): Activity {
        (a as FragmentActivity).onBackPressedDispatcher.onBackPressed()
        Screen.settle(a, 3000) { Screen.destination(it) == "groupsListFragment" }
        return Screen.settle(a, 2000) // the list has read the groups again
    }
}
