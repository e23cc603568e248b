/*
 * Runs one of two deletes on the reactions data as a Room callable. When opIndex is 0 it uses the
 * shared statement in owner.cache, and any other value uses owner.typeface. Either way the key is
 * bound to the single parameter and the delete runs inside a transaction on owner.metadata.
 * EmojiMetadata builds one with index 0 and a reaction id, or index 1 and a group id, and hands it
 * to CoroutinesRoom.execute.
 */
package app.db.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ReactionDeleteCallable implements Callable {
    public final EmojiMetadata owner;
    public final String key;
    /**
     * 0 selects the statement in owner.cache; every other value selects owner.typeface.
     */
    public final int opIndex;

    public ReactionDeleteCallable(EmojiMetadata owner, String key, int opIndex) {
        this.opIndex = opIndex;
        this.owner = owner;
        this.key = key;
    }

    /**
     * The steps run in a fixed order: acquire, bind, begin, execute, mark successful, end,
     * release. If executeUpdateDelete throws, setTransactionSuccessful is skipped, so
     * endTransaction rolls the change back. The outer finally still releases the statement so the
     * shared statement can be acquired again.
     */
    public final Unit runDelete() {
        Unit unit = Unit.INSTANCE;
        int index = this.opIndex;
        String key = this.key;
        EmojiMetadata owner = this.owner;
        switch (index) {
            case 0:
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) owner.cache).acquire();
                statement.bindString(1, key);
                try {
                    ((RoomDatabase) owner.metadata).beginTransaction();
                    try {
                        // The returned count of deleted rows is discarded, so a key that matches
                        // nothing is not an error.
                        statement.executeUpdateDelete();
                        ((RoomDatabase) owner.metadata).setTransactionSuccessful();
                        return unit;
                    } finally {
                        ((RoomDatabase) owner.metadata).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) owner.cache).release(statement);
                }
            default:
                SupportSQLiteStatement statement2 = ((SharedSQLiteStatement) owner.typeface).acquire();
                statement2.bindString(1, key);
                try {
                    ((RoomDatabase) owner.metadata).beginTransaction();
                    try {
                        statement2.executeUpdateDelete();
                        ((RoomDatabase) owner.metadata).setTransactionSuccessful();
                        return unit;
                    } finally {
                        ((RoomDatabase) owner.metadata).endTransaction();
                    }
                } finally {
                    ((SharedSQLiteStatement) owner.typeface).release(statement2);
                }
        }
    }

    @Override
    public final Object call() {
        int index = this.opIndex;
        Unit unit = Unit.INSTANCE;
        // Both branches do the same thing because runDelete reads opIndex itself; the switch adds
        // no choice of its own.
        switch (index) {
            case 0:
                runDelete();
                return unit;
            default:
                runDelete();
                return unit;
        }
    }
}
