/*
 * Stores and fetches one account's unread state: insert goes through QueryTask inside a Room
 * transaction, and get binds the account ID into a one-slot query that runs outside a transaction.
 */
package app.db.model

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.database.impl.InsertAdapter
import app.database.impl.QueryTask

/**
 * DAO of the `accountState` table (GlyphMessageDatabase.accountStateDao()).
 */
class AccountStateDao(@JvmField val database: RoomDatabase) {
    @JvmField
    val insertAdapter = InsertAdapter(this, database, 2)

    suspend fun insert(state: AccountState) {
        CoroutinesRoom.execute(database, true, QueryTask(this, 3, state))
    }

    suspend fun get(accountID: String): AccountState? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM accountState WHERE accountID = ?", 1)
        query.bindString(1, accountID)
        // The fresh CancellationSignal lets Room cancel the read when the calling coroutine is
        // cancelled.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), QueryTask(this, 4, query)) as AccountState?
    }
}
