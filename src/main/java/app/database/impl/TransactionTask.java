/*
 * Writes an array of GroupRecord rows in a single Room transaction for GroupsDao: kind 0 inserts
 * them and any other kind updates them. call runs runTransaction and returns Unit. Success is
 * marked only after the whole array has been written, so a failure on any element rolls back the
 * earlier ones too.
 */
package app.database.impl;

import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import kotlin.Unit;

public final class TransactionTask implements Callable {
    // 0 inserts the groups, anything else updates them
    public final int kind;
    public final GroupsDao dao;
    /**
     * These rows are written together, and an empty array commits a transaction that changes
     * nothing.
     */
    public final GroupRecord[] entities;

    public TransactionTask(GroupsDao dao, GroupRecord[] entities, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.entities = entities;
    }

    public final Unit runTransaction() {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        GroupRecord[] entities = this.entities;
        GroupsDao dao = this.dao;
        switch (kind) {
            case 0:
                Object database = dao.database;
                ((RoomDatabase) database).beginTransaction();
                try {
                    ((EntityInsertionAdapter) dao.groupsAdapter).insert(entities);
                    ((RoomDatabase) database).setTransactionSuccessful();
                    return unit;
                } finally {
                    ((RoomDatabase) database).endTransaction();
                }
            default:
                // The update path casts keysAdapter to UpdateAdapter, whose updateAll matches each
                // row by its _id.
                Object db = dao.database;
                ((RoomDatabase) db).beginTransaction();
                try {
                    ((UpdateAdapter) dao.keysAdapter).updateAll(entities);
                    ((RoomDatabase) db).setTransactionSuccessful();
                    return unit;
                } finally {
                    ((RoomDatabase) db).endTransaction();
                }
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                runTransaction();
                return unit;
            default:
                runTransaction();
                return unit;
        }
    }
}
