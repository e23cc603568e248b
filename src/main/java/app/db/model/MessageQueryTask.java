/*
 * Runs one prepared Room query and turns its rows into MessageEntity objects. It returns either
 * the first row, or null when nothing matches, or a list of every row. RequestBuilder builds each
 * task with a bound query and a kind, then passes it to CoroutinesRoom.execute, which invokes
 * call. Kind 1 yields the list and any other kind the single row. Every path closes the cursor and
 * releases the query in a finally block, so a task can run only once.
 */
package app.db.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class MessageQueryTask implements Callable {
    /**
     * Bound by the caller and released back to Room after the first run, so it must not be read
     * again.
     */
    public final RoomSQLiteQuery query;
    /**
     * 1 selects the list result; 0, 2 or any other value selects the single row. For example,
     * findMessage passes 2 and getMessagesPage passes 1.
     */
    public final int kind;
    /**
     * Only its url field is read here, cast to the RoomDatabase that runs the query.
     */
    public final RequestBuilder owner;

    public MessageQueryTask(RequestBuilder owner, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }

    /**
     * Both switch branches run identical steps, so every kind that reaches this method gets the
     * same single-row mapping.
     */
    public final MessageEntity queryEntity() {
        RequestBuilder owner = this.owner;
        RoomSQLiteQuery query = this.query;
        switch (kind) {
            case 0: {
                // The cursor is opened before the try, so if opening throws there is no cursor to
                // close and this method does not release the query.
                Cursor cursor = DBUtil.query((RoomDatabase) owner.url, query, false, null);

                MessageEntity entity;
                try {
                    // Each column index is looked up by name once, before any row is read. A
                    // result lacking any of the nine columns throws here, still inside the try, so
                    // cleanup runs.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int accountIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "accountID");
                    int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "groupID");
                    int frameIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "frameID");
                    int isUnreadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUnread");
                    int isMentionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMention");
                    int sentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sent");
                    int createdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int dataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    MessageEntity entity1;
                    // Only the first row is read. When several rows match, such as several
                    // messages with one frameID, the rest are ignored; an empty result gives null.
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(idColumn);
                        String accountId = cursor.getString(accountIdColumn);
                        String groupId = cursor.getString(groupIdColumn);
                        String frameId = cursor.getString(frameIdColumn);
                        int isUnread = cursor.getInt(isUnreadColumn);
                        int isMention = cursor.getInt(isMentionColumn);
                        long sent = cursor.getLong(sentColumn);
                        long created = cursor.getLong(createdColumn);
                        byte[] data = cursor.getBlob(dataColumn);
                        entity1 = new MessageEntity(id, accountId, groupId, frameId, isUnread, isMention, sent, created, data);
                    } else {
                        entity1 = null;
                    }
                    entity = entity1;
                } finally {
                    cursor.close();
                    query.release();
                }
                return entity;
            }
            default: {
                Cursor cursor = DBUtil.query((RoomDatabase) owner.url, query, false, null);

                MessageEntity entity;
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int accountIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "accountID");
                    int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "groupID");
                    int frameIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "frameID");
                    int isUnreadColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isUnread");
                    int isMentionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMention");
                    int sentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sent");
                    int createdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int dataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    MessageEntity entity1;
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(idColumn);
                        String accountId = cursor.getString(accountIdColumn);
                        String groupId = cursor.getString(groupIdColumn);
                        String frameId = cursor.getString(frameIdColumn);
                        int isUnread = cursor.getInt(isUnreadColumn);
                        int isMention = cursor.getInt(isMentionColumn);
                        long sent = cursor.getLong(sentColumn);
                        long created = cursor.getLong(createdColumn);
                        byte[] data = cursor.getBlob(dataColumn);
                        entity1 = new MessageEntity(id, accountId, groupId, frameId, isUnread, isMention, sent, created, data);
                    } else {
                        entity1 = null;
                    }
                    entity = entity1;
                } finally {
                    cursor.close();
                    query.release();
                }
                return entity;
            }
        }
    }

    @Override
    public final Object call() {
        // Kind 0 and the default both delegate to queryEntity; only kind 1 builds a list inline.
        switch (kind) {
            default: {
                return this.queryEntity();
            }
            case 0:
                return this.queryEntity();
            case 1:
                RequestBuilder builder = this.owner;
                RoomSQLiteQuery query = this.query;
                Cursor cursor = DBUtil.query((RoomDatabase) builder.url, query, false, null);

                ArrayList result;
                try {
                    int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int accountIdColumn   = CursorUtil.getColumnIndexOrThrow(cursor, "accountID");
                    int groupIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "groupID");
                    int frameIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "frameID");
                    int isUnreadColum  = CursorUtil.getColumnIndexOrThrow(cursor, "isUnread");
                    int isMentionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMention");
                    int sentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sent");
                    int createdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int dataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    // getCount sizes the list up front, so it does not need to grow while rows are
                    // added.
                    ArrayList result1 = new ArrayList(cursor.getCount());
                    // A fresh cursor sits before the first row, so moveToNext visits every row. An
                    // empty result gives an empty list, never null.
                    while (cursor.moveToNext()) {
                        String _id = cursor.getString(id);
                        String _accID = cursor.getString(accountIdColumn);
                        String _groupID = cursor.getString(groupIdColumn);
                        String _frameID = cursor.getString(frameIdColumn);
                        int _unreadCount = cursor.getInt(isUnreadColum);
                        int _mentionCount = cursor.getInt(isMentionColumn);
                        // The locals named _timeInSeconds and _durationInSeconds carry the sent
                        // and created columns, in the order the constructor expects them.
                        long _timeInSeconds = cursor.getLong(sentColumn);
                        long _durationInSeconds = cursor.getLong(createdColumn);
                        byte[] _data = cursor.getBlob(dataColumn);
                        result1.add(new MessageEntity(_id, _accID, _groupID, _frameID, _unreadCount, _mentionCount, _timeInSeconds, _durationInSeconds, _data));
                    }
                    result = result1;
                } finally {
                    cursor.close();
                    query.release();
                }
                // The list keeps the query's row order. For getMessagesPage that is newest created
                // first, cut by the bound limit and offset.
                return result;
        }
    }
}
