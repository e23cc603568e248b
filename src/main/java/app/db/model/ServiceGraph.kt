/*
 * Keeps per-group read state. Inserts and deletions go through QueryTask inside Room transactions,
 * while both lookups share read, which maps cursor rows to GroupReadState itself.
 * getGroupReadState keeps the first row for a group, and byAccount returns all of an account's
 * rows.
 */
package app.db.model

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.database.impl.InsertAdapter
import app.database.impl.QueryTask
import app.database.impl.UpdateAdapter
import java.util.concurrent.Callable

/**
 * DAO of the `groupReadState` table (GlyphMessageDatabase.readStateDao()).
 */
class ServiceGraph(@JvmField val database: RoomDatabase) {
    @JvmField
    val insertAdapter = InsertAdapter(this, database, 4)
    @JvmField
    val deleteAdapter = UpdateAdapter(this, database, 4)

    suspend fun insertGroupReadState(vararg states: GroupReadState) {
        CoroutinesRoom.execute(database, true, QueryTask(this, 8, arrayOf(*states)))
    }

    suspend fun deleteGroupReadState(groupID: String) {
        CoroutinesRoom.execute(database, true, QueryTask(this, 9, groupID))
    }

    suspend fun getGroupReadState(groupID: String): GroupReadState? =
        read("SELECT * FROM groupReadState WHERE groupID = ?", groupID).firstOrNull()

    suspend fun byAccount(accountID: String): List<GroupReadState> =
        read("SELECT * FROM groupReadState WHERE accountID = ?", accountID)

    private suspend fun read(sql: String, key: String): List<GroupReadState> {
        val query = RoomSQLiteQuery.acquire(sql, 1)
        query.bindString(1, key)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            val cursor = database.query(query, null)
            try {
                // Column indices are looked up once by name before the loop; a missing column
                // throws here instead of reading the wrong field.
                val groupID = cursor.getColumnIndexOrThrow("groupID")
                val accountID = cursor.getColumnIndexOrThrow("accountID")
                val messages = cursor.getColumnIndexOrThrow("unreadMessages")
                val mentions = cursor.getColumnIndexOrThrow("unreadMentions")
                val lastMsgTime = cursor.getColumnIndexOrThrow("lastMsgTime")
                val rows = ArrayList<GroupReadState>(cursor.count)
                while (cursor.moveToNext()) {
                    // SQLite stores the flags as integers, so any nonzero value reads as true.
                    rows.add(GroupReadState(cursor.getString(groupID), cursor.getString(accountID),
                        cursor.getInt(messages) != 0, cursor.getInt(mentions) != 0, cursor.getLong(lastMsgTime)))
                }
                rows
            } finally {
                // The cursor is closed before the query is released, so the statement goes back to
                // Room's pool only after its rows are read.
                cursor.close()
                query.release()
            }
        })
    }
}
