/*
 * Room database implementation over two tables, groups and keys. createOpenHelper wires a schema
 * delegate and fixed hash strings into a RoomOpenHelper and hands the resulting configuration to
 * the configured factory, while createInvalidationTracker watches the same two tables.
 * clearAllTables empties both inside one transaction, then checkpoints the WAL and vacuums. Each
 * DAO is built at most once per instance, on first request, guarded by the instance monitor;
 * callbacks and attach let the schema delegate reach the base class's protected state.
 */
package io.galrano.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.impl.GlyphSchemaDelegate;
import app.database.impl.GroupsDao;
import app.database.impl.InsertAdapter;
import app.database.impl.KeysDao;
import app.database.impl.UpdateAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class GroupDatabase_Impl extends GroupDatabase {

    public volatile KeysDao membershipDao;

    public volatile GroupsDao groupDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Empty maps mean no shadow tables and no views; a table added to the schema must be
        // listed here and in clearAllTables.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "groups", "keys");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper compares these hash strings with the identity stored in the opened file,
        // so they must change together with the schema.
        RoomOpenHelper openCallback = new RoomOpenHelper(config, new GlyphSchemaDelegate(this, 2, 0), "b061f2295e55dec24edbee0430a6d3c6", "981877ff9fb22a11d2b2f1ff70ec2d64");
        Context context = config.context;
        Intrinsics.checkNotNullParameter(context, "context");
        SupportSQLiteOpenHelper.Configuration helperConfig = new SupportSQLiteOpenHelper.Configuration(context, config.name, openCallback, false, false);
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // No auto-migrations are registered, and the spec map is ignored.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(GroupsDao.class, Collections.emptyList());
        hashMap.put(KeysDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread unless main-thread queries are allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `groups`");
            db.execSQL("DELETE FROM `keys`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE fails, so the transaction is closed and rolled back instead
            // of being left open.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    // GlyphSchemaDelegate (another package) reaches RoomDatabase's protected members through these.
    public final List<? extends RoomDatabase.Callback> callbacks() {
        return mCallbacks;
    }

    public final void attach(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    // DAOs are created lazily with double-checked locking
    @Override
    public final KeysDao membershipDao() {
        // Lock-free fast path; because the field is volatile, a reader that sees it non-null sees
        // a fully built DAO.
        if (this.membershipDao != null) {
            return this.membershipDao;
        }
        KeysDao dao;
        synchronized (this) {
            if (this.membershipDao == null) {
                this.membershipDao = new KeysDao(this);
            }
            dao = this.membershipDao;
        }
        return dao;
    }

    @Override
    public final GroupsDao groupDao() {
        if (this.groupDao != null) {
            return this.groupDao;
        }
        GroupsDao dao;
        synchronized (this) {
            if (this.groupDao == null) {
                GroupsDao groupsDao = new GroupsDao();
                groupsDao.database = this;
                groupsDao.groupsAdapter = new InsertAdapter(groupsDao, this, 0);
                groupsDao.keysAdapter = new UpdateAdapter(this);
                // Kind 3 deletes an account's groups, which is what delete(accountID) means.
                groupsDao.draftsAdapter = new UpdateAdapter(groupsDao, this, 3);
                // Assigned only after every adapter is set, so the fast path never returns a
                // half-wired DAO.
                this.groupDao = groupsDao;
            }
            dao = this.groupDao;
        }
        return dao;
    }
}
