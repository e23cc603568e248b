/*
 * Checks GroupStore over a Robolectric database. Ratchet trees are inserted, replaced, looked up,
 * listed per account and removed with their account. Key records written straight through the DAO
 * are read back newest first. A tree without an account and a closed store are refused with set
 * messages. Each test gets a store opened for "user1", and @After closes its database.
 */
package app.group

import app.database.impl.KeyEntity
import io.galrano.models.*
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GroupStoreTest {
    private val store = GroupStore().also {
        it.context = RuntimeEnvironment.getApplication()
        it.open("user1", byteArrayOf(1))
    }

    @After
    fun close() { store.database?.close() }

    /**
     * Only the id, the account and the group name vary between trees.
     */
    private fun tree(id: String, account: String, name: String = "g") = RatchetTree(Group(id, account, name, GroupType.pri,
        GroupSubmissionType.dropbox, null, "", false, GroupPKI.p256, null, 2, 0, 0, null))

    @Test
    fun ratchetTreesAreSavedFoundListedPerAccountAndDeleted() = runBlocking {
        store.insertGroup(tree("65a0c0ffee01234567890001", "acc1"))
        store.insertGroup(tree("65a0c0ffee01234567890002", "acc1"))
        store.insertGroup(tree("65a0c0ffee01234567890003", "acc2"))
        // Saving under an existing id replaces the stored tree, as the renamed name read back
        // shows.
        store.saveGroup(tree("65a0c0ffee01234567890001", "acc1", "renamed"))

        assertEquals("renamed", store.loadGroup("65a0c0ffee01234567890001")!!.groupname)
        assertNull(store.loadGroup("65a0c0ffee0123456789ffff"))
        // acc1 holds two of the three trees, and listAllGroups ignores accounts.
        assertEquals(2, store.listGroupsForAccount("acc1").size)
        assertEquals(3, store.listAllGroups().size)

        // Removes both acc1 trees and leaves acc2's tree.
        store.deleteAccount("acc1")
        assertFalse(store.hasGroup("65a0c0ffee01234567890001"))
        assertEquals(listOf("65a0c0ffee01234567890003"), store.listAllGroups().map { it.groupId })
    }

    @Test
    fun theNewestKeysAreReadBack() = runBlocking {
        assertNull(store.loadLatestKeys())
        val keys = store.database!!.membershipDao()
        val b = byteArrayOf(1)
        // Two records are written straight through the DAO with created values of 10 and 20. The
        // one created at 20 must come back.
        for ((id, created) in listOf("65a0c0ffee0123456789000a" to 10L, "65a0c0ffee0123456789000b" to 20L)) {
            keys.save(KeyEntity(id, created, EncodingService.getInstance().encodeBson(StoredKeys(id, b, b, b, b, b, b))))
        }
        assertEquals("65a0c0ffee0123456789000b", store.loadLatestKeys()!!._id)
    }

    @Test
    fun aClosedStoreAndATreeWithoutAccountAreRefused() = runBlocking {
        // The empty account is refused with its own message.
        val noAccount = assertThrows(GlyphException::class.java) { runBlocking { store.insertGroup(tree("65a0c0ffee01234567890001", "")) } }
        assertEquals("Missing accountID on Ratchet Tree", noAccount.message)
        // Clearing the database field after closing it is what produces "DB is closed".
        store.database!!.close()
        store.database = null
        val closed = assertThrows(GlyphException::class.java) { runBlocking { store.loadGroup("65a0c0ffee01234567890001") } }
        assertEquals("DB is closed", closed.message)
    }
}
