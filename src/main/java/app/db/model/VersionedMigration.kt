package app.db.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * GlyphMessageDatabase's steps to version 3: kind 0 from 1 to 2, kind 1 from 2 to 3. The tree holds
 * no SQL for them; the two `lastMsgTime INTEGER NOT NULL DEFAULT 0` columns of the version 3 schema
 * are what an added column leaves, so each step adds one (groupReadState, then accountState).
 */
class VersionedMigration(private val kind: Int) : Migration(kind + 1, kind + 2) {
    /**
     * Kind 0 is Migration(1, 2) and kind 1 is Migration(2, 3). The default lets SQLite add a NOT
     * NULL column to a table that already has rows, and those rows read 0.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        val table = if (kind == 0) "groupReadState" else "accountState"
        db.execSQL("ALTER TABLE `$table` ADD COLUMN `lastMsgTime` INTEGER NOT NULL DEFAULT 0")
    }
}
