package app.database.impl

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

/**
 * DAO of the `keys` table (GroupDatabase.membershipDao()): this device's stored key pairs.
 */
class KeysDao(@JvmField val database: RoomDatabase) {
    @JvmField
    val insertAdapter = InsertAdapter(this, database, 1)

    /**
     * Runs in a write transaction, and the call suspends until the row is stored.
     */
    suspend fun save(key: KeyEntity) {
        CoroutinesRoom.execute(database, true, QueryTask(this, 1, key))
    }

    /** Newest first, so the caller's first row is the latest key set. */
    @Suppress("UNCHECKED_CAST")
    suspend fun listKeys(): List<KeyEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM keys ORDER BY created DESC", 0)
        // An empty table gives an empty list, so a caller taking the first row must handle there
        // being none.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), QueryTask(this, 2, query)) as List<KeyEntity>
    }
}
