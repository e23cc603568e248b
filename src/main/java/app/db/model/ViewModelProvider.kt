/*
 * Saves, deletes and fetches a group's draft: insertDraft and deleteGroupDraft run QueryTask
 * inside a Room transaction, and getGroupDraft runs its query outside one.
 */
package app.db.model

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.database.impl.InsertAdapter
import app.database.impl.QueryTask
import app.database.impl.UpdateAdapter

/**
 * DAO of the `drafts` table (GlyphMessageDatabase.draftDao()).
 */
class ViewModelProvider(@JvmField val database: RoomDatabase) {
    @JvmField
    val insertAdapter = InsertAdapter(this, database, 3)
    @JvmField
    val deleteAdapter = UpdateAdapter(this, database, 2)

    suspend fun insertDraft(draft: DraftRecord) {
        CoroutinesRoom.execute(database, true, QueryTask(this, 5, draft))
    }

    suspend fun deleteGroupDraft(groupID: String) {
        // Deletion takes only the group ID, which QueryTask receives as a bare string.
        CoroutinesRoom.execute(database, true, QueryTask(this, 6, groupID))
    }

    suspend fun getGroupDraft(groupID: String): DraftRecord? {
        // The draft is looked up by groupID alone, whatever its accountID.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM drafts WHERE groupID = ?", 1)
        query.bindString(1, groupID)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), QueryTask(this, 7, query)) as DraftRecord?
    }
}
