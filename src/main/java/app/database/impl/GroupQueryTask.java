/*
 * Runs one prepared read against the groups table and turns the rows into GroupRecord objects.
 * GroupsDao builds it with kind 0 for a lookup by id and kind 1 for the list lookups, then hands
 * it to CoroutinesRoom.execute, which invokes call. Both paths read the same four columns. Both
 * close the cursor and release the statement in finally, after which the statement must not be
 * reused, so each instance serves one call.
 */
package app.database.impl;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;


public final class GroupQueryTask implements Callable {
    // 0 reads a single group, anything else reads a list
    public final int kind;
    /**
     * Supplies the RoomDatabase the query runs on, read from its database field and cast.
     */
    public final GroupsDao dao;
    /**
     * The bound query belongs to this task, and every read path releases it when done, which
     * returns it to Room's query pool.
     */
    public final RoomSQLiteQuery statement;

    public GroupQueryTask(GroupsDao dao, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    /**
     * Reads every row into a list pre-sized to the cursor's row count. Both switch branches run
     * the same code, so kind only matters in call. A query that matches no rows yields an empty
     * list, never null.
     */
    public final ArrayList queryAll() {
        int kind = this.kind;
        RoomSQLiteQuery statement = this.statement;
        GroupsDao dao = this.dao;
        switch (kind) {
            case 1: {
                Cursor cursor = DBUtil.query((RoomDatabase) dao.database, statement, false, null);
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the result lacks
                    // the named column, so a SELECT that omits any of these four columns fails
                    // before any row is read.
                    int colIdx = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int colAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountID");
                    int colLastMessage = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessage");
                    int colData = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    ArrayList result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Column values go to the GroupRecord constructor in table order: _id and
                        // accountID as strings, lastMessage as a long, data as a blob.
                        result.add(new GroupRecord(cursor.getString(colIdx), cursor.getString(colAccountId), cursor.getLong(colLastMessage), cursor.getBlob(colData)));
                    }
                    return result;
                } finally {
                    // Closing the cursor and then releasing the statement happens on a normal
                    // return and on an exception alike.
                    cursor.close();
                    statement.release();
                }
            }
            default: {
                Cursor cursor = DBUtil.query((RoomDatabase) dao.database, statement, false, null);
                try {
                    int colIdx = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int colAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountID");
                    int colLastMessage = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessage");
                    int colData = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    ArrayList result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new GroupRecord(cursor.getString(colIdx), cursor.getString(colAccountId), cursor.getLong(colLastMessage), cursor.getBlob(colData)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }
    }

    /**
     * Kind 0 yields one GroupRecord or null, and every other kind yields the list from queryAll.
     * The result is typed Object because Callable is used raw here.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                Cursor cursor = DBUtil.query((RoomDatabase) this.dao.database, this.statement, false, null);
                try {
                    int colIdx = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int colAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountID");
                    int colLastMessage = CursorUtil.getColumnIndexOrThrow(cursor, "lastMessage");
                    int colData = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    GroupRecord result = null;
                    // moveToFirst is false on an empty result, which leaves result null. When
                    // several rows match, only the first is read and the rest are dropped.
                    if (cursor.moveToFirst()) {
                        result = new GroupRecord(cursor.getString(colIdx), cursor.getString(colAccountId), cursor.getLong(colLastMessage), cursor.getBlob(colData));
                    }
                    return result;
                } finally {
                    cursor.close();
                    this.statement.release();
                }
            case 1:
                return queryAll();
            default:
                return queryAll();
        }
    }
}
