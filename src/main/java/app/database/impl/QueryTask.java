package app.database.impl;

import Q4.B_2;

import android.database.Cursor;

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

import popup.d_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import o3.u_2;

import o5.s_2;

import x0.A_2;
import x0.w_2;

/**
 * Callable that dispatches a DAO operation by kind. Kinds 2, 4 and 7 read rows, and every other
 * kind goes through execute().
 */
public final class QueryTask implements Callable {
    // selects which DAO operation this task performs
    public final int kind;
    public final Object owner;
    public final Object argument;

    public QueryTask(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    /**
     * Runs one write inside a transaction. Kinds 2, 4 and 7 fall into the default branch and would
     * be treated as a replies batch, so they must only reach call().
     */
    public final u_2 execute() {
        u_2 unit = u_2.a;
        int kind = this.kind;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                GroupsDao dao = (GroupsDao) owner;
                C0.i_2 statement = ((d_2) dao.draftsAdapter).c();
                statement.bindString(1, (String) argument);
                // The acquired statement is released in the outer finally even if the transaction
                // fails; the inner finally ends the transaction first.
                try {
                    ((w_2) dao.database).b();
                    try {
                        statement.executeUpdateDelete();
                        ((w_2) dao.database).m();
                        return unit;
                    } finally {
                        ((w_2) dao.database).i();
                    }
                } finally {
                    ((d_2) dao.draftsAdapter).m(statement);
                }
            case 1:
                KeysDao keysDao = (KeysDao) owner;
                ((w_2) keysDao.database).b();
                try {
                    ((x0.f_2) keysDao.insertAdapter).p((KeyEntity) argument);
                    ((w_2) keysDao.database).m();
                    return unit;
                } finally {
                    ((w_2) keysDao.database).i();
                }
            // This is the branch for any kind not listed, not just one specific value; the cases
            // after it are still matched by value.
            default:
                AccountDao accountDao = (AccountDao) owner;
                ((w_2) accountDao.database).b();
                try {
                    ((x0.f_2) accountDao.insertAdapter).q((ReplyEntity[]) argument);
                    ((w_2) accountDao.database).m();
                    return unit;
                } finally {
                    ((w_2) accountDao.database).i();
                }
            case 3:
                AccountStateDao accountStateDao = (AccountStateDao) owner;
                Object database = accountStateDao.database;
                Object transactionDatabase = accountStateDao.database;
                ((w_2) database).b();
                try {
                    ((x0.f_2) accountStateDao.insertAdapter).p((AccountState) argument);
                    ((w_2) accountStateDao.database).m();
                    return unit;
                } finally {
                    ((w_2) transactionDatabase).i();
                }
            case 5:
                ViewModelProvider draftsDao = (ViewModelProvider) owner;
                ((w_2) draftsDao.database).b();
                try {
                    ((x0.f_2) draftsDao.insertAdapter).p((DraftRecord) argument);
                    ((w_2) draftsDao.database).m();
                    return unit;
                } finally {
                    ((w_2) draftsDao.database).i();
                }
            case 6:
                ViewModelProvider draftsDao2 = (ViewModelProvider) owner;
                C0.i_2 statement2 = ((d_2) draftsDao2.deleteAdapter).c();
                statement2.bindString(1, (String) argument);
                try {
                    ((w_2) draftsDao2.database).b();
                    try {
                        statement2.executeUpdateDelete();
                        ((w_2) draftsDao2.database).m();
                        return unit;
                    } finally {
                        ((w_2) draftsDao2.database).i();
                    }
                } finally {
                    ((d_2) draftsDao2.deleteAdapter).m(statement2);
                }
            case 8:
                ServiceGraph groupReadStatesDao = (ServiceGraph) owner;
                ((w_2) groupReadStatesDao.database).b();
                try {
                    ((x0.f_2) groupReadStatesDao.insertAdapter).q((GroupReadState[]) argument);
                    ((w_2) groupReadStatesDao.database).m();
                    return unit;
                } finally {
                    ((w_2) groupReadStatesDao.database).i();
                }
            case 9:
                ServiceGraph groupReadStatesDao2 = (ServiceGraph) owner;
                C0.i_2 statement3 = ((d_2) groupReadStatesDao2.deleteAdapter).c();
                statement3.bindString(1, (String) argument);
                try {
                    ((w_2) groupReadStatesDao2.database).b();
                    try {
                        statement3.executeUpdateDelete();
                        ((w_2) groupReadStatesDao2.database).m();
                        return unit;
                    } finally {
                        ((w_2) groupReadStatesDao2.database).i();
                    }
                } finally {
                    ((d_2) groupReadStatesDao2.deleteAdapter).m(statement3);
                }
            case 10:
                RequestBuilder messagesDao = (RequestBuilder) owner;
                ((w_2) messagesDao.url).b();
                try {
                    ((x0.f_2) messagesDao.method).p((MessageEntity) argument);
                    ((w_2) messagesDao.url).m();
                    return unit;
                } finally {
                    ((w_2) messagesDao.url).i();
                }
            case 11:
                EmojiMetadata reactionsDao = (EmojiMetadata) owner;
                ((w_2) reactionsDao.metadata).b();
                try {
                    ((x0.f_2) reactionsDao.codepoints).p((ReactionRecord) argument);
                    ((w_2) reactionsDao.metadata).m();
                    return unit;
                } finally {
                    ((w_2) reactionsDao.metadata).i();
                }
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        u_2 unit = u_2.a;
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
                // Each read closes the cursor and then releases the query in finally, so both are
                // freed even on error.
                Cursor keysCursor = s_2.p((w_2) keysDao.database, (A_2) argument);
                try {
                    int keyIdIndex = B_2.c(keysCursor, "_id");
                    int keyCreatedIndex = B_2.c(keysCursor, "created");
                    int keyDataIndex = B_2.c(keysCursor, "data");
                    // Sized from the row count. An empty result gives an empty list, not null.
                    ArrayList keys = new ArrayList(keysCursor.getCount());
                    while (keysCursor.moveToNext()) {
                        keys.add(new KeyEntity(keysCursor.getString(keyIdIndex), keysCursor.getLong(keyCreatedIndex), keysCursor.getBlob(keyDataIndex)));
                    }
                    return keys;
                } finally {
                    keysCursor.close();
                    ((A_2) argument).r();
                }
            case 3:
                execute();
                return unit;
            case 4:
                AccountStateDao accountStateDao = (AccountStateDao) owner;
                Cursor stateCursor = s_2.p((w_2) accountStateDao.database, (A_2) argument);
                try {
                    int stateAccountIdIndex = B_2.c(stateCursor, "accountID");
                    int unreadMessagesIndex = B_2.c(stateCursor, "unreadMessages");
                    int unreadMentionsIndex = B_2.c(stateCursor, "unreadMentions");
                    int lastMsgTimeIndex = B_2.c(stateCursor, "lastMsgTime");
                    // Returns null when no row matches; only the first row is read if several
                    // match.
                    AccountState accountState = null;
                    if (stateCursor.moveToFirst()) {
                        String accountId = stateCursor.getString(stateAccountIdIndex);
                        boolean unreadMentions = false;
                        boolean unreadMessages = stateCursor.getInt(unreadMessagesIndex) != 0;
                        if (stateCursor.getInt(unreadMentionsIndex) != 0) {
                            unreadMentions = true;
                        }
                        accountState = new AccountState(accountId, unreadMessages, unreadMentions, stateCursor.getLong(lastMsgTimeIndex));
                    }
                    return accountState;
                } finally {
                    stateCursor.close();
                    ((A_2) argument).r();
                }
            case 5:
                execute();
                return unit;
            case 6:
                execute();
                return unit;
            case 7:
                ViewModelProvider draftsDao = (ViewModelProvider) owner;
                Cursor draftCursor = s_2.p((w_2) draftsDao.database, (A_2) argument);
                try {
                    int draftGroupIdIndex = B_2.c(draftCursor, "groupID");
                    int draftAccountIdIndex = B_2.c(draftCursor, "accountID");
                    int lastUpdatedIndex = B_2.c(draftCursor, "lastUpdated");
                    int contentIndex = B_2.c(draftCursor, "content");
                    DraftRecord draftRecord = null;
                    if (draftCursor.moveToFirst()) {
                        draftRecord = new DraftRecord(draftCursor.getString(draftGroupIdIndex), draftCursor.getString(draftAccountIdIndex), draftCursor.getLong(lastUpdatedIndex), draftCursor.getString(contentIndex));
                    }
                    return draftRecord;
                } finally {
                    draftCursor.close();
                    ((A_2) argument).r();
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
                execute();
                return unit;
        }
    }
}
