package app.db.model

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.Callable

/**
 * Counts over the `messages` table (GlyphMessageDatabase.summaryDao()), handed back in the shape
 * of CountUnreadMentionsDB. R8 merged this DAO, which holds only the database, into MultiAdapter;
 * MultiAdapter's other roles are library copies that stay out of the build.
 */
class SummaryDao(@JvmField val database: RoomDatabase) {
    /** Unread mentions in all groups. */
    suspend fun getPinCount(): CountUnreadMentionsDB =
        count(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM messages WHERE isMention > 0 AND isUnread > 0", 0))

    /** Unread messages of one account. */
    suspend fun getAccountUnreadDMCt(accountID: String): CountUnreadMentionsDB {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM messages WHERE accountID = ? AND isUnread > 0", 1)
        query.bindString(1, accountID)
        return count(query)
    }

    private suspend fun count(query: RoomSQLiteQuery): CountUnreadMentionsDB =
        CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            val cursor = database.query(query, null)
            try {
                // COUNT(*) always returns exactly one row, so the cursor has a row even when
                // nothing matches, and the count is then 0.
                cursor.moveToFirst()
                // id is always 0 here. Only msgCount carries the result.
                CountUnreadMentionsDB(0, cursor.getInt(0))
            } finally {
                cursor.close()
                query.release()
            }
        })
}
