/*
 * Executes one shared single-parameter write statement owned by RequestBuilder and returns Unit to
 * the coroutine caller. Each run binds the string and wraps the update in its own transaction. It
 * then hands the statement back to its owner, and the count of changed rows is dropped.
 */
package app.db.model;

import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

/**
 * Runs one message write inside a transaction. The kind value selects the statement: 0 uses
 * headers, 1 uses body, and other values use tag, matching how RequestBuilder(RoomDatabase) sets
 * those fields.
 */
public final class MessageUpdateTask implements Callable {
    public final String messageId;
    public final int kind;
    public final RequestBuilder owner;

    public MessageUpdateTask(RequestBuilder owner, String messageId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.messageId = messageId;
    }

    /**
     * Every branch keeps the same order: acquire, bind, begin, execute, mark successful, end,
     * release.
     */
    public final Unit runUpdate() {
        Unit unit = Unit.INSTANCE;

        RequestBuilder owner = this.owner;
        String messageId = this.messageId;
        switch (kind) {
            case 0: {
                // The acquire here is matched by the release in the outer finally. That finally
                // still runs if beginTransaction or the update throws, so the shared statement is
                // always handed back.
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) owner.headers).acquire();

                // The single parameter is a message frameID for kind 0 and a groupID for the other
                // kinds, even though the field is named messageId.
                statement.bindString(1, messageId);
                try {
                    ((RoomDatabase) owner.url).beginTransaction();
                    try {
                        // The write is kept only if setTransactionSuccessful runs. An exception
                        // here skips that call, and endTransaction then rolls the write back.
                        statement.executeUpdateDelete();
                        ((RoomDatabase) owner.url).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) owner.url).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) owner.headers).release(statement);
                }

                // Unit is returned because the caller only needs to know the write finished.
                return unit;
            }
            case 1: {
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) owner.body).acquire();

                statement.bindString(1, messageId);
                try {
                    ((RoomDatabase) owner.url).beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        ((RoomDatabase) owner.url).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) owner.url).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) owner.body).release(statement);
                }

                return unit;
            }
            default: {
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) owner.tag).acquire();

                statement.bindString(1, messageId);
                try {
                    ((RoomDatabase) owner.url).beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        ((RoomDatabase) owner.url).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) owner.url).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) owner.tag).release(statement);
                }

                return unit;
            }
        }
    }

    @Override
    public final Object call() {
        Unit unit = Unit.INSTANCE;
        // All three branches just call runUpdate, which makes its own choice by kind.
        switch (kind) {
            default: {
                this.runUpdate();
                return unit;
            }
            case 0:
                this.runUpdate();
                return unit;
            case 1:
                this.runUpdate();
                return unit;
        }
    }
}
