/*
 * Checks MessageStore over a Robolectric database. Top-level messages are written as raw rows
 * through the DAO, with BSON content and 0/1 flags, while replies go through saveMessage. The test
 * reads back paging, frame and thread lookups, and unread counts. It checks that deleting a group
 * takes its drafts, read state, reactions and messages with it, and that a closed store is
 * refused.
 */
package app.messaging2

import app.codec.GlyphMessageCodec
import app.db.model.DraftRecord
import app.db.model.GroupReadState
import app.db.model.MessageEntity
import app.db.model.ReactionRecord
import app.group.EncodingService
import io.galrano.models.GlyphException
import kotlinx.coroutines.runBlocking
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class MessageStoreTest {
    /**
     * Registers the MessageData codec on the shared EncodingService before any message is encoded
     * or decoded.
     */
    private val es = EncodingService.getInstance().also { it.registerCodec(MessageData::class.java, GlyphMessageCodec(12)) }
    private val store = MessageStore().also {
        it.ctx = RuntimeEnvironment.getApplication()
        it.open("user1", byteArrayOf(1))
    }
    /**
     * The `!!` throws once the database field has been cleared.
     */
    private val db get() = store.database!!

    @After
    fun close() { store.database?.close() }

    /**
     * Every message shares one timestamp, and its content is "hi " plus its id.
     */
    private fun message(id: String, group: String, thread: String = "", account: String = "acc1") =
        MessageData(id, account, group, thread, "u1", MessageType.content, Instant.ofEpochSecond(100), "hi $id", ContentType.markdown)

    /** A top-level message as the message service stores it: BSON in `data`, its flags as 0/1. */
    private suspend fun saveTopLevel(id: String, group: String, created: Long, unread: Int, mention: Int, account: String = "acc1") =
        db.messageDao().saveMessage(MessageEntity(id, account, group, "f$id", unread, mention, created, created, es.encodeBson(message(id, group))))

    @Test
    fun messagesArePagedPerGroupNewestFirstFoundByFrameAndCountedPerAccount() = runBlocking {
        saveTopLevel("m1", "g1", 1, unread = 1, mention = 1)
        saveTopLevel("m2", "g1", 2, unread = 1, mention = 0)
        saveTopLevel("m3", "g1", 3, unread = 0, mention = 1)
        saveTopLevel("m4", "g2", 4, unread = 1, mention = 0, account = "acc2")

        // g1 rows have created values 1, 2 and 3. Newest first, offset 0 with size 2 gives m3 and
        // m2, and offset 2 gives only m1.
        assertEquals(listOf("m3", "m2"), store.getGroupMessagesPage("g1", 0, 2).map { it.messageId })
        assertEquals(listOf("m1"), store.getGroupMessagesPage("g1", 2, 2).map { it.messageId })
        assertEquals("m2", store.getMessagesByFrame("fm2")!!.messageId)
        assertEquals("hi m1", store.getMessageById("m1")!!.content)
        assertEquals(true, store.getMessageById("m1")!!.isPinned)
        // m1 and m2 are unread in acc1. m4 belongs to acc2 and is not counted.
        assertEquals(2, store.getUnreadCountForAccount("acc1"))
        // m1 and m3 both carry a mention, but only m1 is also unread, so the count is 1.
        assertEquals(1, store.getUnreadMentionCount())
    }

    @Test
    fun aReplyIsSavedOnceAndFoundByFrameAndThread() = runBlocking {
        // The draft field holds the frame id that getReplyForFrame looks up.
        val reply = message("r1", "g1", thread = "m1").also { it.draft = "fr1"; it.isRead = true }
        assertTrue(store.saveMessage(reply))
        // A second save of the same reply returns false.
        assertFalse(store.saveMessage(reply))
        store.saveMessage(message("r2", "g1", thread = "m1").also { it.draft = "fr2" })

        assertEquals("r1", store.getReplyForFrame("fr1")!!.messageId)
        // Sorted, because the order of replies within a thread is not asserted.
        assertEquals(listOf("r1", "r2"), store.getRepliesForThread("m1").map { it.messageId }.sorted())
        val noAccount = message("r3", "g1", thread = "m1", account = "").also { it.draft = "fr3" }
        assertEquals("Missing accountID on Message", assertThrows(GlyphException::class.java) { runBlocking { store.saveMessage(noAccount) } }.message)
    }

    @Test
    fun draftsReadStatesReactionsAndMessagesGoWithTheirGroup() = runBlocking {
        // Each group gets a draft, a read state, a reaction, a top-level message and a reply.
        for (group in listOf("g1", "g2")) {
            db.draftDao().insertDraft(DraftRecord(group, "acc1", 5000, "draft $group"))
            store.insertGroupReadState(GroupReadState(group, "acc1", true, false, 7))
            db.reactionDao().insert(ReactionRecord("x$group", null, "acc1", group, "m1", null, 1, "u1", "A", "B", 1, "c", ":)"))
            saveTopLevel("m$group", group, 1, unread = 1, mention = 0)
            store.saveMessage(message("r$group", group, thread = "m$group").also { it.draft = "fr$group" })
        }
        // The draft's 5000 is read back as epoch milliseconds.
        assertEquals(MessageDraft("g1", "acc1", Instant.ofEpochMilli(5000), "draft g1"), store.getDraft("g1"))
        assertEquals(GroupReadState("g1", "acc1", true, false, 7), store.getGroupReadState("g1"))
        assertEquals(2, db.readStateDao().byAccount("acc1").size)
        // Deleting g2's reaction by hand means a zero count at the end shows that g1's reaction
        // went with its group.
        db.reactionDao().delete("xg2")

        store.deleteGroup("g1")
        assertNull(store.getDraft("g1"))
        assertNull(store.getGroupReadState("g1"))
        assertNull(store.getMessageById("mg1"))
        assertNull(store.getReplyForFrame("frg1"))
        // Group g2's rows survive g1's deletion.
        assertNotNull(store.getDraft("g2"))
        assertNotNull(store.getMessageById("mg2"))
        db.query("SELECT COUNT(*) FROM reactions", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    }

    @Test
    fun aClosedStoreIsRefused() {
        store.database!!.close()
        store.database = null
        val closed = assertThrows(GlyphException::class.java) { runBlocking { store.getGroupMessagesPage("g1", 0, 10) } }
        assertEquals("DB is closed", closed.message)
    }
}
