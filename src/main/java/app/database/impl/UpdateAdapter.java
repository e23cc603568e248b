/*
 * Gives Room a reusable statement for either a groups update or one of several deletes. acquire
 * hands out the compiled statement and release lets it be reused. updateAll loops over rows with
 * the kind 0 UPDATE, binding five values for each row.
 */
package app.database.impl;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.jvm.internal.Intrinsics;

/**
 * Statement holder keyed by kind: 0 updates a groups row, 1 deletes a group by id, 3 deletes an
 * account's groups, 4 deletes a group's read state, any other value deletes drafts by groupID.
 */
public final class UpdateAdapter extends SharedSQLiteStatement {
    // selects the statement this adapter runs
    public final int kind;
    public Object owner;

    public UpdateAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // UPDATE OR ABORT makes a constraint violation stop this statement with an error
                // rather than replacing or ignoring rows.
                return "UPDATE OR ABORT `groups` SET `_id` = ?,`accountID` = ?,`lastMessage` = ?,`data` = ? WHERE `_id` = ?";
            case 1:
                return "DELETE FROM groups WHERE _id = ?";
            case 3:
                return "DELETE FROM groups WHERE accountID = ?";
            case 4:
                return "DELETE FROM groupReadState WHERE groupID = ?";
            default:
                return "DELETE FROM drafts WHERE groupID = ?";
        }
    }

    public final void updateAll(Object[] entities) {
        Intrinsics.checkNotNullParameter(entities, "entities");
        SupportSQLiteStatement statement = acquire();
        try {
            for (Object entity : entities) {
                GroupRecord groupRecord = (GroupRecord) entity;
                // Parameter 5 is the WHERE _id, so binding id to both 1 and 5 rewrites the row in
                // place. A row whose _id matches nothing leaves the table unchanged without an
                // error.
                statement.bindString(1, groupRecord.id);
                statement.bindString(2, groupRecord.accountId);
                statement.bindLong(3, groupRecord.created);
                statement.bindBlob(4, groupRecord.data);
                statement.bindString(5, groupRecord.id);
                statement.executeUpdateDelete();
            }
        } finally {
            // The statement is released even when a bind or update throws partway through; rows
            // updated before the failure remain written unless an enclosing transaction rolls them
            // back.
            release(statement);
        }
    }

    public UpdateAdapter(RoomDatabase database) {
        super(database);
        this.kind = 0;
        Intrinsics.checkNotNullParameter(database, "database");
    }
}
