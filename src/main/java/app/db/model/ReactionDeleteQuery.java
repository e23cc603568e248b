/*
 * Supplies the SQL for shared reaction delete statements. Kind 0 deletes one row by _id, and any
 * other kind deletes every row with a given groupID; the caller binds the single ? with
 * bindString(1, ...).
 */
package app.db.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Queries to delete reactions
 *
 */
public final class ReactionDeleteQuery extends SharedSQLiteStatement {
    public final int kind;

    public ReactionDeleteQuery(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM reactions WHERE _id = ?";
            default:
                return "DELETE FROM reactions WHERE groupID = ?";
        }
    }
}
