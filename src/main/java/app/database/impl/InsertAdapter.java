/*
 * Supplies Room's EntityInsertionAdapter with an INSERT OR REPLACE statement and a row binder,
 * both chosen by kind, so one class serves every table that DAOs insert into. Room compiles the
 * SQL from createQuery, then calls bind once per entity passed to insert to fill that statement's
 * placeholders. With OR REPLACE, a row whose primary or unique key already exists is deleted and
 * replaced by the new one instead of making the insert fail.
 */
package app.database.impl;

import app.db.model.AccountState;
import app.db.model.DraftRecord;
import app.db.model.GroupReadState;
import app.db.model.MessageEntity;
import app.db.model.ReactionRecord;
import app.db.model.ReplyEntity;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.jvm.internal.Intrinsics;

/**
 * Row binder for eight tables, picked by kind: 0 groups, 1 keys, 2 accountState, 3 drafts, 4
 * groupReadState, 5 messages, 6 reactions, any other value replies. Each SQL string and its
 * matching case in bind must list columns in the same order, since binding is by 1-based position.
 */
public final class InsertAdapter extends EntityInsertionAdapter {
    // selects the table this adapter inserts into
    public final int kind;
    public final Object owner;

    /**
     * kind is fixed here and decides both the SQL text and the binder for the adapter's whole
     * lifetime.
     */
    public InsertAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
        Intrinsics.checkNotNullParameter(database, "database");
    }

    @Override
    public final String createQuery() {
        // Any kind outside 0 to 6, for example -1 or 9, falls to the replies statement, so a wrong
        // kind silently targets replies rather than failing.
        switch (this.kind) {
            case 0:
                return "INSERT OR REPLACE INTO `groups` (`_id`,`accountID`,`lastMessage`,`data`) VALUES (?,?,?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `keys` (`_id`,`created`,`data`) VALUES (?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `accountState` (`accountID`,`unreadMessages`,`unreadMentions`,`lastMsgTime`) VALUES (?,?,?,?)";
            case 3:
                return "INSERT OR REPLACE INTO `drafts` (`groupID`,`accountID`,`lastUpdated`,`content`) VALUES (?,?,?,?)";
            case 4:
                return "INSERT OR REPLACE INTO `groupReadState` (`groupID`,`accountID`,`unreadMessages`,`unreadMentions`,`lastMsgTime`) VALUES (?,?,?,?,?)";
            case 5:
                return "INSERT OR REPLACE INTO `messages` (`_id`,`accountID`,`groupID`,`frameID`,`isUnread`,`isMention`,`sent`,`created`,`data`) VALUES (?,?,?,?,?,?,?,?,?)";
            case 6:
                return "INSERT OR REPLACE INTO `reactions` (`_id`,`frameID`,`accountID`,`groupID`,`msgID`,`threadID`,`created`,`userID`,`firstname`,`lastname`,`contenttype`,`contentID`,`content`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `replies` (`_id`,`accountID`,`groupID`,`frameID`,`threadID`,`isUnread`,`isMention`,`sent`,`created`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?)";
        }
    }

    /**
     * Binds one entity to the statement from createQuery(). The cast must match kind; a mismatched entity
     * throws ClassCastException before anything is bound.
     */
    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 0:
                // Groups use four placeholders: id, accountId, the created long in position 3 (the
                // lastMessage column), and the data blob.
                GroupRecord groupRecord = (GroupRecord) entity;
                statement.bindString(1, groupRecord.id);
                statement.bindString(2, groupRecord.accountId);
                statement.bindLong(3, groupRecord.created);
                statement.bindBlob(4, groupRecord.data);
                return;
            case 1:
                KeyEntity keyEntity = (KeyEntity) entity;
                statement.bindString(1, keyEntity.id);
                statement.bindLong(2, keyEntity.created);
                statement.bindBlob(3, keyEntity.data);
                return;
            case 2:
                AccountState accountState = (AccountState) entity;
                statement.bindString(1, accountState.accountID);
                // Booleans are stored as integers, true as 1 and false as 0. The account state
                // read in QueryTask treats any nonzero value as true, so the pair round-trips.
                statement.bindLong(2, accountState.unreadMessages ? 1L : 0L);
                statement.bindLong(3, accountState.unreadMentions ? 1L : 0L);
                statement.bindLong(4, accountState.lastMsgTime);
                return;
            case 3:
                DraftRecord draftRecord = (DraftRecord) entity;
                statement.bindString(1, draftRecord.groupID);
                statement.bindString(2, draftRecord.accountID);
                statement.bindLong(3, draftRecord.lastUpdated);
                // Draft content is bound as text, unlike the blob payloads of groups, keys,
                // messages and replies.
                statement.bindString(4, draftRecord.content);
                return;
            case 4:
                GroupReadState groupReadState = (GroupReadState) entity;
                statement.bindString(1, groupReadState.groupID);
                statement.bindString(2, groupReadState.accountID);
                statement.bindLong(3, groupReadState.unreadMessages ? 1L : 0L);
                statement.bindLong(4, groupReadState.unreadMentions ? 1L : 0L);
                statement.bindLong(5, groupReadState.lastMsgTime);
                return;
            case 5:
                MessageEntity messageEntity = (MessageEntity) entity;
                statement.bindString(1, messageEntity.id);
                statement.bindString(2, messageEntity.accountID);
                statement.bindString(3, messageEntity.groupID);
                statement.bindString(4, messageEntity.frameID);
                // isUnread, isMention and sent go through bindLong directly, so on the message
                // entity they are numeric fields rather than booleans as in AccountState.
                statement.bindLong(5, messageEntity.isUnread);
                statement.bindLong(6, messageEntity.isMention);
                statement.bindLong(7, messageEntity.sent);
                statement.bindLong(8, messageEntity.created);
                statement.bindBlob(9, messageEntity.data);
                return;
            case 6:
                ReactionRecord reactionRecord = (ReactionRecord) entity;
                // Reactions bind 13 values. Only frameId and threadId get an explicit null check
                // with bindNull, so those two are the columns written as SQL NULL when absent.
                statement.bindString(1, reactionRecord.recordId);
                String frameId = reactionRecord.frameId;
                // A missing frame id is stored as SQL NULL instead of being passed to bindString.
                if (frameId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, frameId);
                }
                statement.bindString(3, reactionRecord.accountId);
                statement.bindString(4, reactionRecord.groupId);
                statement.bindString(5, reactionRecord.msgId);
                String threadId = reactionRecord.threadId;
                if (threadId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, threadId);
                }
                statement.bindLong(7, reactionRecord.created);
                statement.bindString(8, reactionRecord.userId);
                statement.bindString(9, reactionRecord.firstName);
                statement.bindString(10, reactionRecord.lastName);
                statement.bindLong(11, reactionRecord.contentType);
                statement.bindString(12, reactionRecord.contentId);
                statement.bindString(13, reactionRecord.content);
                return;
            default:
                // Replies follow the message layout with threadID added at position 5, which
                // shifts isUnread through data one place later, to positions 6 through 10.
                ReplyEntity replyEntity = (ReplyEntity) entity;
                statement.bindString(1, replyEntity.id);
                statement.bindString(2, replyEntity.accountID);
                statement.bindString(3, replyEntity.groupID);
                statement.bindString(4, replyEntity.frameID);
                statement.bindString(5, replyEntity.threadID);
                statement.bindLong(6, replyEntity.isUnread);
                statement.bindLong(7, replyEntity.isMention);
                statement.bindLong(8, replyEntity.sent);
                statement.bindLong(9, replyEntity.created);
                statement.bindBlob(10, replyEntity.data);
                return;
        }
    }
}
