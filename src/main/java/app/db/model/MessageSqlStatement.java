package app.db.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Lazily built SQL for message updates, chosen by kind: 0 deletes by _id, 1 deletes a group, 3
 * deletes by frameID, and any other value marks a group as read.
 */
public final class MessageSqlStatement extends SharedSQLiteStatement {

    public final int kind;
    public MessageSqlStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            default: {
                return "UPDATE messages SET isUnread = 0 WHERE groupID = ? AND isUnread > 0";
            }
            case 1: {
                return "DELETE FROM messages WHERE groupID = ?";
            }
            case 3: {
                return "DELETE FROM messages WHERE frameID = ?";
            }
            case 0: {
                return "DELETE FROM messages WHERE _id = ?";
            }
        }
    }
}
