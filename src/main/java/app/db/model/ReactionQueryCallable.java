/*
 * Runs a prepared Room query and maps each row's columns, _id through data, to a ReplyEntity. The
 * value of queryIndex picks the shape of the result: 0 and 1 go through readRow and give the first
 * row or null, and any other value gives an ArrayList of every row. Nothing here binds arguments,
 * so the RoomSQLiteQuery must arrive ready to run. Each path closes the cursor and releases the
 * query in a finally block, so one instance can be called only once.
 */
package app.db.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ReactionQueryCallable implements Callable {
    /**
     * Only its db slot is read, cast to RoomDatabase.
     */
    public final AccountDao database;
    public final RoomSQLiteQuery query;
    /**
     * 0 or 1 returns a single ReplyEntity or null; any other value returns a list.
     */
    public final int queryIndex;

    public ReactionQueryCallable(AccountDao dao, RoomSQLiteQuery query, int queryIndex) {
        this.queryIndex = queryIndex;
        this.database = dao;
        this.query = query;
    }

    /**
     * Both switch branches are identical, so indexes 0 and 1, the only ones call sends here, read
     * the same way. Only the first row counts: further rows are ignored, and an empty result
     * returns null.
     */
    public final ReplyEntity readRow() {
        int index = this.queryIndex;
        ReplyEntity replyEntity = null;
        RoomSQLiteQuery query = this.query;
        AccountDao dao = this.database;
        switch (index) {
            case 0: {
                RoomDatabase db = (RoomDatabase) dao.db;
                // Passing false asks DBUtil not to copy the cursor into memory, and null passes no
                // cancellation signal.
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    // Column positions are looked up once, before any row is read. A missing
                    // column throws, and the finally block still closes the cursor and releases
                    // the query.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int accountIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accountID");
                    int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupID");
                    int frameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frameID");
                    int threadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "threadID");
                    int isUnreadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUnread");
                    int isMentionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isMention");
                    int sentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sent");
                    int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    // moveToFirst returns false on an empty cursor, which leaves replyEntity null.
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(idIndex);
                        String accountId = cursor.getString(accountIdIndex);
                        String groupId = cursor.getString(groupIdIndex);
                        String frameId = cursor.getString(frameIdIndex);
                        String threadId = cursor.getString(threadIdIndex);
                        // isUnread and isMention are read as raw ints and passed on unchanged, not
                        // turned into booleans.
                        int isUnread = cursor.getInt(isUnreadIndex);
                        int isMention = cursor.getInt(isMentionIndex);
                        long sent = cursor.getLong(sentIndex);
                        long created = cursor.getLong(createdIndex);
                        byte[] blob = cursor.getBlob(dataIndex);
                        replyEntity = new ReplyEntity(id, accountId, groupId, frameId, threadId, isUnread, isMention, sent, created, blob);
                    }
                    return replyEntity;
                } finally {
                    // The cursor is closed before the query is released. After release the
                    // RoomSQLiteQuery goes back to Room's shared pool and must not be run again.
                    cursor.close();
                    query.release();
                }
            }
            default: {
                RoomDatabase db = (RoomDatabase) dao.db;
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int accountIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accountID");
                    int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupID");
                    int frameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frameID");
                    int threadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "threadID");
                    int isUnreadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUnread");
                    int isMentionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isMention");
                    int sentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sent");
                    int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(idIndex);
                        String accountId = cursor.getString(accountIdIndex);
                        String groupId = cursor.getString(groupIdIndex);
                        String frameId = cursor.getString(frameIdIndex);
                        String threadId = cursor.getString(threadIdIndex);
                        int isUnread = cursor.getInt(isUnreadIndex);
                        int isMention = cursor.getInt(isMentionIndex);
                        long sent = cursor.getLong(sentIndex);
                        long created = cursor.getLong(createdIndex);
                        byte[] blob = cursor.getBlob(dataIndex);
                        replyEntity = new ReplyEntity(id, accountId, groupId, frameId, threadId, isUnread, isMention, sent, created, blob);
                    }
                    return replyEntity;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }
    }

    @Override
    public final Object call() {
        // The switch only chooses between one row and all rows; the column mapping is the same in
        // both paths.
        switch (this.queryIndex) {
            case 0:
                return readRow();
            case 1:
                return readRow();
            default:
                RoomDatabase db = (RoomDatabase) this.database.db;
                RoomSQLiteQuery query = this.query;
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int accountIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accountID");
                    int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupID");
                    int frameIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frameID");
                    int threadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "threadID");
                    int isUnreadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUnread");
                    int isMentionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isMention");
                    int sentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sent");
                    int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    // The list is sized from getCount. moveToNext starts from before the first
                    // row, so each row is visited once, and an empty result gives an empty list
                    // rather than null. For example, three matching rows give three ReplyEntity
                    // objects in cursor order.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(idIndex);
                        String accountId = cursor.getString(accountIdIndex);
                        String groupId = cursor.getString(groupIdIndex);
                        String frameId = cursor.getString(frameIdIndex);
                        String threadId = cursor.getString(threadIdIndex);
                        int isUnread = cursor.getInt(isUnreadIndex);
                        int isMention = cursor.getInt(isMentionIndex);
                        long sent = cursor.getLong(sentIndex);
                        long created = cursor.getLong(createdIndex);
                        byte[] blob = cursor.getBlob(dataIndex);
                        arrayList.add(new ReplyEntity(id, accountId, groupId, frameId, threadId, isUnread, isMention, sent, created, blob));
                    }
                    return arrayList;
                } finally {
                    // Same cleanup as readRow: close the cursor, then release the query, whether
                    // mapping succeeded or threw.
                    cursor.close();
                    query.release();
                }
        }
    }
}
