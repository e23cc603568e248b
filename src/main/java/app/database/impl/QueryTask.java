/*
 * Runs one Room operation chosen by kind and returns its result through call to
 * CoroutinesRoom.execute. owner is cast to the DAO type that the kind expects, and argument to the
 * matching query, key or entities, so a mismatched pairing fails with ClassCastException. The read
 * kinds 2, 4 and 7 run in call over a cursor and release their RoomSQLiteQuery. Every other kind
 * goes through execute, which wraps a single insert or shared delete statement in a transaction
 * and returns Unit.
 */
package app.database.impl;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.model.AccountDao;
import app.db.model.AccountState;
import app.db.model.AccountStateDao;
import app.db.model.DraftRecord;
import app.db.model.EmojiMetadata;
import app.db.model.GroupReadState;
import app.db.model.MessageEntity;
import app.db.model.ReactionRecord;
import app.db.model.ReplyEntity;
import app.db.model.RequestBuilder;
import app.db.model.ServiceGraph;
import app.db.model.ViewModelProvider;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class QueryTask implements Callable {
    // selects which DAO operation this task performs
    public final int kind;
    /**
     * The DAO whose database and adapter fields the chosen kind reads.
     */
    public final Object owner;
    /**
     * Per-kind input: a String bound to a delete, one entity or an entity array to insert, or a
     * prepared RoomSQLiteQuery for the read kinds.
     */
    public final Object argument;

    public QueryTask(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    /**
     * Performs the write kinds. Each one begins a transaction, runs its statement, marks success,
     * and ends the transaction in finally. If the write throws, success is never marked, so
     * endTransaction rolls the changes back. The default label sits before cases 3 to 11 but still
     * only catches kinds with no case of their own, such as 12, which insert a ReplyEntity array
     * through AccountDao.
     */
    public final Unit execute() {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                GroupsDao dao = (GroupsDao) owner;
                // The shared statement is acquired before the transaction starts and released in
                // the outer finally, so it goes back to its holder after either a commit or a
                // rollback. For GroupsDao.delete the bound string is the account id.
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) dao.draftsAdapter).acquire();
                statement.bindString(1, (String) argument);
                try {
                    ((RoomDatabase) dao.database).beginTransaction();
                    try {
                        // The count of affected rows returned here is discarded, so deleting
                        // nothing is not treated as an error.
                        statement.executeUpdateDelete();
                        ((RoomDatabase) dao.database).setTransactionSuccessful();
                        return unit;
                    } finally {
                        ((RoomDatabase) dao.database).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) dao.draftsAdapter).release(statement);
                }
            case 1:
                KeysDao keysDao = (KeysDao) owner;
                ((RoomDatabase) keysDao.database).beginTransaction();
                // The insertion adapter binds this single KeyEntity into its statement and
                // executes it inside the open transaction.
                try {
                    ((EntityInsertionAdapter) keysDao.insertAdapter).insert((KeyEntity) argument);
                    ((RoomDatabase) keysDao.database).setTransactionSuccessful();
                    return unit;
                } finally {
                    ((RoomDatabase) keysDao.database).endTransaction();
                }
            default:
                AccountDao accountDao = (AccountDao) owner;
                ((RoomDatabase) accountDao.db).beginTransaction();
                // Passing a ReplyEntity array inserts each reply in turn within this one
                // transaction, so either all of them are kept or none are.
                try {
                    ((EntityInsertionAdapter) accountDao.insertAdapter).insert((ReplyEntity[]) argument);
                    ((RoomDatabase) accountDao.db).setTransactionSuccessful();
                    return unit;
                } finally {
                    ((RoomDatabase) accountDao.db).endTransaction();
                }
            case 3:
                AccountStateDao accountStateDao = (AccountStateDao) owner;
                Object database = accountStateDao.database;
                Object transactionDatabase = accountStateDao.database;
                ((RoomDatabase) database).beginTransaction();
                try {
                    ((EntityInsertionAdapter) accountStateDao.insertAdapter).insert((AccountState) argument);
                    ((RoomDatabase) accountStateDao.database).setTransactionSuccessful();
                    return unit;
                } finally {
                    ((RoomDatabase) transactionDatabase).endTransaction();
                }
            case 5:
                ViewModelProvider draftsDao = (ViewModelProvider) owner;
                ((RoomDatabase) draftsDao.database).beginTransaction();
                try {
                    ((EntityInsertionAdapter) draftsDao.insertAdapter).insert((DraftRecord) argument);
                    ((RoomDatabase) draftsDao.database).setTransactionSuccessful();
                    return unit;
                } finally {
                    ((RoomDatabase) draftsDao.database).endTransaction();
                }
            case 6:
                ViewModelProvider draftsDao2 = (ViewModelProvider) owner;
                // Follows the same acquire, bind, transact and release order as kind 0, but uses
                // the owner's deleteAdapter statement.
                SupportSQLiteStatement statement2 = ((SharedSQLiteStatement) draftsDao2.deleteAdapter).acquire();
                statement2.bindString(1, (String) argument);
                try {
                    ((RoomDatabase) draftsDao2.database).beginTransaction();
                    try {
                        statement2.executeUpdateDelete();
                        ((RoomDatabase) draftsDao2.database).setTransactionSuccessful();
                        return unit;
                    } finally {
                        ((RoomDatabase) draftsDao2.database).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) draftsDao2.deleteAdapter).release(statement2);
                }
            case 8:
                ServiceGraph groupReadStatesDao = (ServiceGraph) owner;
                ((RoomDatabase) groupReadStatesDao.database).beginTransaction();
                // Every read state in the array is inserted within this single transaction.
                try {
                    ((EntityInsertionAdapter) groupReadStatesDao.insertAdapter).insert((GroupReadState[]) argument);
                    ((RoomDatabase) groupReadStatesDao.database).setTransactionSuccessful();
                    return unit;
                } finally {
                    ((RoomDatabase) groupReadStatesDao.database).endTransaction();
                }
            case 9:
                ServiceGraph groupReadStatesDao2 = (ServiceGraph) owner;
                SupportSQLiteStatement statement3 = ((SharedSQLiteStatement) groupReadStatesDao2.deleteAdapter).acquire();
                statement3.bindString(1, (String) argument);
                try {
                    ((RoomDatabase) groupReadStatesDao2.database).beginTransaction();
                    try {
                        statement3.executeUpdateDelete();
                        ((RoomDatabase) groupReadStatesDao2.database).setTransactionSuccessful();
                        return unit;
                    } finally {
                        ((RoomDatabase) groupReadStatesDao2.database).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) groupReadStatesDao2.deleteAdapter).release(statement3);
                }
            case 10:
                // For this kind the owner's url field holds the RoomDatabase and its method field
                // holds the insertion adapter, as the casts show.
                RequestBuilder messagesDao = (RequestBuilder) owner;
                ((RoomDatabase) messagesDao.url).beginTransaction();
                try {
                    ((EntityInsertionAdapter) messagesDao.method).insert((MessageEntity) argument);
                    ((RoomDatabase) messagesDao.url).setTransactionSuccessful();
                    return unit;
                } finally {
                    ((RoomDatabase) messagesDao.url).endTransaction();
                }
            case 11:
                // Here the metadata field is cast to the RoomDatabase and codepoints to the
                // insertion adapter.
                EmojiMetadata reactionsDao = (EmojiMetadata) owner;
                ((RoomDatabase) reactionsDao.metadata).beginTransaction();
                try {
                    ((EntityInsertionAdapter) reactionsDao.codepoints).insert((ReactionRecord) argument);
                    ((RoomDatabase) reactionsDao.metadata).setTransactionSuccessful();
                    return unit;
                } finally {
                    ((RoomDatabase) reactionsDao.metadata).endTransaction();
                }
        }
    }

    /**
     * The three read kinds build their result here. Every other kind calls execute and then
     * returns the shared Unit instance as the Callable result.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                execute();
                return unit;
            case 1:
                execute();
                return unit;
            case 2:
                KeysDao keysDao = (KeysDao) owner;
                // Whatever SQL the caller prepared, its result must contain _id, created and data
                // columns, or getColumnIndexOrThrow throws.
                Cursor keysCursor = DBUtil.query((RoomDatabase) keysDao.database, (RoomSQLiteQuery) argument, false, null);
                try {
                    int keyIdIndex = CursorUtil.getColumnIndexOrThrow(keysCursor, "_id");
                    int keyCreatedIndex = CursorUtil.getColumnIndexOrThrow(keysCursor, "created");
                    int keyDataIndex = CursorUtil.getColumnIndexOrThrow(keysCursor, "data");
                    // The list is pre-sized to the row count, and a result with no rows gives an
                    // empty list.
                    ArrayList keys = new ArrayList(keysCursor.getCount());
                    while (keysCursor.moveToNext()) {
                        keys.add(new KeyEntity(keysCursor.getString(keyIdIndex), keysCursor.getLong(keyCreatedIndex), keysCursor.getBlob(keyDataIndex)));
                    }
                    return keys;
                } finally {
                    // The cursor is closed and the query released on every exit; once released,
                    // the query is back in Room's pool, so this task must not be called again.
                    keysCursor.close();
                    ((RoomSQLiteQuery) argument).release();
                }
            case 3:
                execute();
                return unit;
            case 4:
                AccountStateDao accountStateDao = (AccountStateDao) owner;
                Cursor stateCursor = DBUtil.query((RoomDatabase) accountStateDao.database, (RoomSQLiteQuery) argument, false, null);
                try {
                    int stateAccountIdIndex = CursorUtil.getColumnIndexOrThrow(stateCursor, "accountID");
                    int unreadMessagesIndex = CursorUtil.getColumnIndexOrThrow(stateCursor, "unreadMessages");
                    int unreadMentionsIndex = CursorUtil.getColumnIndexOrThrow(stateCursor, "unreadMentions");
                    int lastMsgTimeIndex = CursorUtil.getColumnIndexOrThrow(stateCursor, "lastMsgTime");
                    AccountState accountState = null;
                    // Only the first row is read, and an empty result returns null.
                    if (stateCursor.moveToFirst()) {
                        String accountId = stateCursor.getString(stateAccountIdIndex);
                        boolean unreadMentions = false;
                        // An integer column becomes a boolean by comparing it with 0, so any
                        // nonzero value, not only 1, reads as true.
                        boolean unreadMessages = stateCursor.getInt(unreadMessagesIndex) != 0;
                        if (stateCursor.getInt(unreadMentionsIndex) != 0) {
                            unreadMentions = true;
                        }
                        accountState = new AccountState(accountId, unreadMessages, unreadMentions, stateCursor.getLong(lastMsgTimeIndex));
                    }
                    return accountState;
                } finally {
                    stateCursor.close();
                    ((RoomSQLiteQuery) argument).release();
                }
            case 5:
                execute();
                return unit;
            case 6:
                execute();
                return unit;
            case 7:
                ViewModelProvider draftsDao = (ViewModelProvider) owner;
                Cursor draftCursor = DBUtil.query((RoomDatabase) draftsDao.database, (RoomSQLiteQuery) argument, false, null);
                try {
                    int draftGroupIdIndex = CursorUtil.getColumnIndexOrThrow(draftCursor, "groupID");
                    int draftAccountIdIndex = CursorUtil.getColumnIndexOrThrow(draftCursor, "accountID");
                    int lastUpdatedIndex = CursorUtil.getColumnIndexOrThrow(draftCursor, "lastUpdated");
                    int contentIndex = CursorUtil.getColumnIndexOrThrow(draftCursor, "content");
                    DraftRecord draftRecord = null;
                    // As with account state, a missing draft yields null and any extra rows are
                    // ignored.
                    if (draftCursor.moveToFirst()) {
                        draftRecord = new DraftRecord(draftCursor.getString(draftGroupIdIndex), draftCursor.getString(draftAccountIdIndex), draftCursor.getLong(lastUpdatedIndex), draftCursor.getString(contentIndex));
                    }
                    return draftRecord;
                } finally {
                    draftCursor.close();
                    ((RoomSQLiteQuery) argument).release();
                }
            case 8:
                execute();
                return unit;
            case 9:
                execute();
                return unit;
            case 10:
                execute();
                return unit;
            case 11:
                execute();
                return unit;
            default:
                // Any kind without its own case, such as 12, reaches the default branch of
                // execute.
                execute();
                return unit;
        }
    }
}
