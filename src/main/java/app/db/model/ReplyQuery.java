/*
 * Builds the SQL for shared statements on the replies table. Kinds 0, 1, 2 and 4 delete the rows
 * matching _id, threadID, groupID or frameID. Every other kind, 3 included, clears isUnread for a
 * thread.
 */
package app.db.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Reply queries
 *
 */
public final class ReplyQuery extends SharedSQLiteStatement {
    public final int kind;

    public ReplyQuery(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM replies WHERE _id = ?";
            case 1:
                return "DELETE FROM replies WHERE threadID = ?";
            case 2:
                return "DELETE FROM replies WHERE groupID = ?";
            case 4:
                return "DELETE FROM replies WHERE frameID = ?";
            // Any other kind gives the mark-read update.
            default:
                // The isUnread > 0 condition skips rows already read, so only rows that actually
                // change are written.
                return "UPDATE replies SET isUnread = 0 WHERE threadID = ? AND isUnread > 0";
        }
    }
}
