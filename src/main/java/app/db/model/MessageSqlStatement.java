package app.db.model;

import popup.ReusableStatement;
import storage.LocalDatabase;

/**
 * Lazily built SQL for message updates, chosen by kind: 0 deletes by _id, 1 deletes a group, and
 * any other value marks a group as read.
 */
public final class MessageSqlStatement extends ReusableStatement {

    public final int kind;
    public MessageSqlStatement(LocalDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createSql() {
        switch (kind) {
            default: {
                return "UPDATE messages SET isUnread = 0 WHERE groupID = ? AND isUnread > 0";
            }
            case 1: {
                return "DELETE FROM messages WHERE groupID = ?";
            }
            case 0: {
                return "DELETE FROM messages WHERE _id = ?";
            }
        }
    }
}
