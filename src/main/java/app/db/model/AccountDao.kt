/*
 * Reads and writes reply rows through Room. Inserts run through QueryTask inside a transaction.
 * Lookups bind one key into a pooled RoomSQLiteQuery and pass it to ReactionQueryCallable with an
 * index for the lookup. Deletions and the read mark go to ReplyDeleteCallable with an op code that
 * picks one of the four prepared statements.
 */
package app.db.model

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.database.impl.InsertAdapter
import app.database.impl.QueryTask

/**
 * DAO of the `replies` table (GlyphMessageDatabase.replyDao()).
 */
class AccountDao(@JvmField val db: RoomDatabase) {
    @JvmField
    val insertAdapter = InsertAdapter(this, db, 7)

    // ReplyDeleteCallable runs op 1 on the first, 2 on the second, 0 on the fourth, others on the third.
    @JvmField
    val firstStatement = ReplyQuery(db, 0)
    @JvmField
    val secondStatement = ReplyQuery(db, 4)
    @JvmField
    val thirdStatement = ReplyQuery(db, 2)
    @JvmField
    val fourthStatement = ReplyQuery(db, 3)

    suspend fun insert(vararg replies: ReplyEntity) {
        // The spread copies the varargs into a fresh array for QueryTask; an empty call passes an
        // empty array.
        CoroutinesRoom.execute(db, true, QueryTask(this, 12, arrayOf(*replies)))
    }

    suspend fun getReplyByID(id: String): ReplyEntity? =
        find("SELECT * FROM replies WHERE _id = ?", id, 0) as ReplyEntity?

    suspend fun getReplyByFrame(frameID: String): ReplyEntity? =
        find("SELECT * FROM replies WHERE frameID = ?", frameID, 1) as ReplyEntity?

    @Suppress("UNCHECKED_CAST")
    suspend fun getRepliesByThread(threadID: String): List<ReplyEntity> =
        find("SELECT * FROM replies WHERE threadID = ? ORDER BY created", threadID, 2) as List<ReplyEntity>

    suspend fun deleteReply(id: String) = run(id, 1)

    suspend fun deleteMessagesForFrame(frameID: String) = run(frameID, 2)

    suspend fun deleteGroupReplies(groupID: String) = run(groupID, 3)

    suspend fun markThreadRead(threadID: String) = run(threadID, 0)

    /**
     * Each lookup acquires a query with one argument slot; the index is 0 from getReplyByID, 1
     * from getReplyByFrame and 2 from getRepliesByThread.
     */
    private suspend fun find(sql: String, key: String, index: Int): Any? {
        val query = RoomSQLiteQuery.acquire(sql, 1)
        query.bindString(1, key)
        return CoroutinesRoom.execute(db, false, CancellationSignal(), ReactionQueryCallable(this, query, index))
    }

    private suspend fun run(key: String, op: Int) {
        // Passing true runs each deletion or read mark inside a Room transaction.
        CoroutinesRoom.execute(db, true, ReplyDeleteCallable(this, key, op))
    }
}
