/*
 * Persists ratchet trees and stored keys in a per-user Room database, encoding each object to BSON
 * through EncodingService. context must be set before open, and open assigns database. Every other
 * method reads database first and throws GlyphException while it is still null. Writes build
 * GroupRecord rows from the group ID, account ID, creation time in epoch milliseconds and the BSON
 * bytes, and reads decode those bytes back. The two runInTransaction forms wrap either a load,
 * change and save cycle or a raw DAO action in one Room transaction.
 */
package app.group

import android.content.Context
import androidx.room.Room
import androidx.room.withTransaction
import app.database.impl.GroupsDao
import app.database.impl.GroupRecord
import io.galrano.db.GroupDatabase
import io.galrano.models.GlyphException
import io.galrano.models.StoredKeys
import java.util.logging.Logger
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class GroupStore(): MemberHandler {
    /**
     * Null until open runs; every data method checks it before touching a DAO.
     */
    @JvmField
    var database: GroupDatabase? = null
    /**
     * Must be assigned before open, which dereferences it with !! and throws if it is null.
     */
    @JvmField
    var context: Context? = null

    /**
     * Opens this user's group database. The server's dbKey is the SQLCipher key; no SQLCipher open
     * helper is in the build, so Room's default helper opens the file and dbKey goes unused.
     */
    fun open(userID: String, dbKey: ByteArray) {
        // Each userID gets its own file name, so opening for another user switches to a different
        // database file.
        this.database = Room.databaseBuilder(context!!, GroupDatabase::class.java, "groups-$userID.db").build()
    }

    suspend fun deleteAccount(accountID: String): Unit {
        val db = this.database ?: throw io.galrano.models.GlyphException("DB is closed")
        val dao = db.groupDao()
        dao.delete(accountID)
        return
    }

    suspend fun loadGroup(groupID: String): RatchetTree? {
        val db = this.database ?: throw GlyphException("DB is closed")
        val dao = db.groupDao()
        val record = dao.findGroupById(groupID)
        // A missing row gives null; a stored row's BSON bytes are decoded back into a RatchetTree.
        return record?.let { EncodingService.getInstance().decodeBsonBytes(it.data, RatchetTree::class.java) as RatchetTree }
    }

    suspend fun listGroupsForAccount(accountID: String): List<RatchetTree> {
        val db = this.database ?: throw io.galrano.models.GlyphException("DB is closed")
        val dao = db.groupDao()
        val records = dao.listGroupsForAccount(accountID)
        val groups = records.map {
            val codec = EncodingService.getInstance()
            codec.decodeBsonBytes(it.data, RatchetTree::class.java) as RatchetTree
        }
        return groups
    }

    suspend fun listAllGroups(): List<RatchetTree> {
        val db = this.database ?: throw GlyphException("DB is closed")
        val dao = db.groupDao()
        val records = dao.listAllGroups()
        val groups = records.map {
            val codec = EncodingService.getInstance()
            codec.decodeBsonBytes(it.data, RatchetTree::class.java) as RatchetTree
        }
        return groups
    }

    suspend fun loadLatestKeys(): StoredKeys? {
        val db = this.database ?: throw GlyphException("DB is closed")
        val keys = db.membershipDao().listKeys()
        // Only the first row that listKeys returns is decoded, and an empty table gives null.
        if (keys.isEmpty()) return null
        val record = keys[0]
        val codec = EncodingService.getInstance()
        return codec.decodeBsonBytes(record.data, StoredKeys::class.java) as StoredKeys
    }

    suspend fun hasGroup(groupID: String): Boolean {
        val db = this.database ?: throw GlyphException("DB is closed")
        val group = db.groupDao().findGroupById(groupID)
        return group != null
    }

    companion object {
        /**
         * Loads the native sqlcipher library once, when the companion is first initialized.
         */
        init {
            System.loadLibrary("sqlcipher")
        }

        const val FLAG_CONNECTED = 0
    }

    suspend fun insertGroup(tree: RatchetTree) {
        if (this.database == null) throw GlyphException("DB is closed")
        val accountID = tree.accountId
        // An empty accountId is rejected before any encoding, because the row stores it next to
        // the group ID.
        if (accountID == "") throw GlyphException("Missing accountID on Ratchet Tree")
        val codec = EncodingService.getInstance()
        val bytes = codec.encodeBson(tree)
        val record = GroupRecord(tree.groupId, accountID, tree.created.toEpochMilli(), bytes)
        val db = this.database!!
        val dao = db.groupDao()
        val records = arrayOf(record)
        dao.insert(records)
    }

    /**
     * Builds the same record as insertGroup, but logs the save and passes the row to the DAO's
     * update instead of insert.
     */
    suspend fun saveGroup(tree: RatchetTree) {
        val logger = Logger.getLogger("glyph")
        logger.info("saving updated group: " + tree.groupId)
        if (this.database == null) throw GlyphException("DB is closed")
        val accountID = tree.accountId
        if (accountID == "") {
            logger.info("no accountID on group: " + tree.groupId)
            throw GlyphException("Missing accountID on Ratchet Tree")
        }
        val encoder = EncodingService.getInstance()
        val bytes = encoder.encodeBson(tree)
        val record = GroupRecord(tree.groupId, accountID, tree.created.toEpochMilli(), bytes)
        val db = this.database!!
        val dao = db.groupDao()
        val records = arrayOf(record)
        dao.update(records)
    }

    /**
     * GroupFetch's form: the stored tree handed to a suspend lambda over it (SessionInitContinuation)
     * inside one Room transaction, and the tree it gives back stored; null for a group not stored.
     */
    @JvmName("changeInTransaction") // to Java, runInTransaction stays the action form below (ProcessContinuation)
    suspend fun runInTransaction(groupID: String, change: SessionInitContinuation): RatchetTree? {
        val db = this.database ?: throw GlyphException("DB is closed")
        var result: RatchetTree? = null
        db.withTransaction {
            // For a group not in the database the block ends with result still null, so nothing is
            // saved and null is returned.
            val tree = loadGroup(groupID) ?: return@withTransaction
            // change is called with the tree and this coroutine's own continuation. It may return
            // the new tree directly, or suspend and later resume with it. A null result skips the
            // save.
            result = suspendCoroutineUninterceptedOrReturn<Any?> { change.invoke(tree, it) } as RatchetTree?
            result?.let { saveGroup(it) }
        }
        return result
    }

    /**
     * Calls action synchronously with the groups DAO and the column string inside one transaction,
     * and returns whatever action produced.
     */
    suspend fun <T> runInTransaction(column: String, action: (GroupsDao, String) -> T): T? {
        val db = this.database ?: throw GlyphException("DB is closed")
        val dao = db.groupDao()
        var result: T? = null
        this.database!!.withTransaction {
            result = action(dao, column)
        }
        return result
    }
}
