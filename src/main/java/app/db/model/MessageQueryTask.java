package app.db.model;

import cursors.CursorColumns;
import query.QueryRunner;
import storage.BoundQuery;
import storage.LocalDatabase;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs a message query off the caller's thread. The kind value selects the result: kind 1 returns
 * every row as a list, and any other kind returns only the first row or null.
 */
public final class MessageQueryTask implements Callable {
    public final BoundQuery query;
    public final int kind;
    public final RequestBuilder owner;

    public MessageQueryTask(RequestBuilder owner, BoundQuery query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }

    /**
     * Both switch branches are identical: each reads at most the first row, and the result is null
     * when the cursor is empty.
     */
    public final MessageEntity queryEntity() {
        RequestBuilder owner = this.owner;
        BoundQuery query = this.query;
        switch (kind) {
            case 0: {
                Cursor cursor = QueryRunner.run((LocalDatabase) owner.url, query);

                MessageEntity entity;
                try {
                    // Missing columns throw here, before any row is read, so a schema mismatch
                    // fails immediately instead of producing partial entities.
                    int idColumn = CursorColumns.indexOrThrow(cursor, "_id");
                    int accountIdColumn = CursorColumns.indexOrThrow(cursor, "accountID");
                    int groupIdColumn = CursorColumns.indexOrThrow(cursor, "groupID");
                    int frameIdColumn = CursorColumns.indexOrThrow(cursor, "frameID");
                    int isUnreadColumn = CursorColumns.indexOrThrow(cursor, "isUnread");
                    int isMentionColumn = CursorColumns.indexOrThrow(cursor, "isMention");
                    int sentColumn = CursorColumns.indexOrThrow(cursor, "sent");
                    int createdColumn = CursorColumns.indexOrThrow(cursor, "created");
                    int dataColumn = CursorColumns.indexOrThrow(cursor, "data");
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
                    query.recycle();
                }
                return entity;
            }
            default: {
                Cursor cursor = QueryRunner.run((LocalDatabase) owner.url, query);

                MessageEntity entity;
                try {
                    int idColumn = CursorColumns.indexOrThrow(cursor, "_id");
                    int accountIdColumn = CursorColumns.indexOrThrow(cursor, "accountID");
                    int groupIdColumn = CursorColumns.indexOrThrow(cursor, "groupID");
                    int frameIdColumn = CursorColumns.indexOrThrow(cursor, "frameID");
                    int isUnreadColumn = CursorColumns.indexOrThrow(cursor, "isUnread");
                    int isMentionColumn = CursorColumns.indexOrThrow(cursor, "isMention");
                    int sentColumn = CursorColumns.indexOrThrow(cursor, "sent");
                    int createdColumn = CursorColumns.indexOrThrow(cursor, "created");
                    int dataColumn = CursorColumns.indexOrThrow(cursor, "data");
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
                    query.recycle();
                }
                return entity;
            }
        }
    }

    @Override
    public final Object call() {
        switch (kind) {
            default: {
                return this.queryEntity();
            }
            case 0:
                return this.queryEntity();
            case 1:
                RequestBuilder builder = this.owner;
                BoundQuery query = this.query;
                Cursor cursor = QueryRunner.run((LocalDatabase) builder.url, query);

                ArrayList result;
                try {
                    int id = CursorColumns.indexOrThrow(cursor, "_id");
                    int accountIdColumn   = CursorColumns.indexOrThrow(cursor, "accountID");
                    int groupIdColumn = CursorColumns.indexOrThrow(cursor, "groupID");
                    int frameIdColumn = CursorColumns.indexOrThrow(cursor, "frameID");
                    int isUnreadColum  = CursorColumns.indexOrThrow(cursor, "isUnread");
                    int isMentionColumn = CursorColumns.indexOrThrow(cursor, "isMention");
                    int sentColumn = CursorColumns.indexOrThrow(cursor, "sent");
                    int createdColumn = CursorColumns.indexOrThrow(cursor, "created");
                    int dataColumn = CursorColumns.indexOrThrow(cursor, "data");
                    // The list is presized to the row count; an empty result yields an empty list,
                    // never null.
                    ArrayList result1 = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String _id = cursor.getString(id);
                        String _accID = cursor.getString(accountIdColumn);
                        String _groupID = cursor.getString(groupIdColumn);
                        String _frameID = cursor.getString(frameIdColumn);
                        int _unreadCount = cursor.getInt(isUnreadColum);
                        int _mentionCount = cursor.getInt(isMentionColumn);
                        long _timeInSeconds = cursor.getLong(sentColumn);
                        long _durationInSeconds = cursor.getLong(createdColumn);
                        byte[] _data = cursor.getBlob(dataColumn);
                        result1.add(new MessageEntity(_id, _accID, _groupID, _frameID, _unreadCount, _mentionCount, _timeInSeconds, _durationInSeconds, _data));
                    }
                    result = result1;
                } finally {
                    cursor.close();
                    query.recycle();
                }
                return result;
        }
    }
}
