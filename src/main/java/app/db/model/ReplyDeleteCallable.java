/*
 * Runs one of four deletes or updates on the reply data as a Room callable. opIndex picks one of
 * the AccountDao's shared statements: 0 uses fourthStatement, 1 uses firstStatement, 2 uses
 * secondStatement, and any other value uses thirdStatement. Whichever statement is chosen, the key
 * goes into its single parameter and it runs inside a transaction on dao.db. call returns Unit in
 * every case, so callers get no row count.
 */
package app.db.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ReplyDeleteCallable implements Callable {
    public final AccountDao database;
    public final String key;
    /**
     * The index does not follow the statement numbering, so changing a case changes which shared
     * statement, and which SQL, runs.
     */
    public final int opIndex;

    public ReplyDeleteCallable(AccountDao dao, String key, int opIndex) {
        this.opIndex = opIndex;
        this.database = dao;
        this.key = key;
    }

    /**
     * Each case keeps the same order: acquire, bind, begin, execute, mark successful, end,
     * release. If executeUpdateDelete throws, the transaction is never marked successful, so
     * endTransaction rolls it back. The statement is still released in the outer finally so later
     * callers can acquire it.
     */
    public final Unit runDelete() {
        Unit unit = Unit.INSTANCE;
        int index = this.opIndex;
        String key = this.key;
        AccountDao dao = this.database;
        switch (index) {
            case 0:
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) dao.fourthStatement).acquire();
                // Position 1 is the only parameter; the key is bound before the transaction opens.
                statement.bindString(1, key);
                try {
                    ((RoomDatabase) dao.db).beginTransaction();
                    try {
                        // The affected-row count is dropped, so a key matching no rows finishes
                        // normally.
                        statement.executeUpdateDelete();
                        ((RoomDatabase) dao.db).setTransactionSuccessful();
                        return unit;
                    } finally {
                        ((RoomDatabase) dao.db).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) dao.fourthStatement).release(statement);
                }
            case 1:
                SupportSQLiteStatement statement2 = ((SharedSQLiteStatement) dao.firstStatement).acquire();
                statement2.bindString(1, key);
                try {
                    ((RoomDatabase) dao.db).beginTransaction();
                    try {
                        statement2.executeUpdateDelete();
                        ((RoomDatabase) dao.db).setTransactionSuccessful();
                        return unit;
                    } finally {
                        ((RoomDatabase) dao.db).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) dao.firstStatement).release(statement2);
                }
            // Index 2 maps to secondStatement, not thirdStatement.
            case 2:
                SupportSQLiteStatement statement3 = ((SharedSQLiteStatement) dao.secondStatement).acquire();
                statement3.bindString(1, key);
                try {
                    ((RoomDatabase) dao.db).beginTransaction();
                    try {
                        statement3.executeUpdateDelete();
                        ((RoomDatabase) dao.db).setTransactionSuccessful();
                        return unit;
                    } finally {
                        ((RoomDatabase) dao.db).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) dao.secondStatement).release(statement3);
                }
            // Every index not listed, negative ones included, falls through to thirdStatement.
            default:
                SupportSQLiteStatement statement4 = ((SharedSQLiteStatement) dao.thirdStatement).acquire();
                statement4.bindString(1, key);
                try {
                    ((RoomDatabase) dao.db).beginTransaction();
                    try {
                        statement4.executeUpdateDelete();
                        ((RoomDatabase) dao.db).setTransactionSuccessful();
                        return unit;
                    } finally {
                        ((RoomDatabase) dao.db).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) dao.thirdStatement).release(statement4);
                }
        }
    }

    @Override
    public final Object call() {
        int index = this.opIndex;
        Unit unit = Unit.INSTANCE;
        // Each branch calls the same runDelete, which does its own switch on opIndex; this switch
        // only fixes the Unit return value.
        switch (index) {
            case 0:
                runDelete();
                return unit;
            case 1:
                runDelete();
                return unit;
            case 2:
                runDelete();
                return unit;
            default:
                runDelete();
                return unit;
        }
    }
}
