/*
 * Room database implementation over seven tables: messages, replies, CountUnreadMentionsDB,
 * groupReadState, accountState, drafts and reactions. The open helper is built from a schema
 * delegate and fixed hash strings, the invalidation tracker watches the same seven tables, and two
 * auto-migrations are registered. clearAllTables deletes every table's rows in a single
 * transaction, then checkpoints the WAL and vacuums. Seven DAOs are each created once per instance
 * on first request under the instance monitor, and callbacks and attach expose protected
 * base-class state to the schema delegate.
 */
package io.galrano.glyph_messaging.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.impl.GlyphSchemaDelegate;
import app.database.impl.InsertAdapter;

import app.db.model.AccountDao;
import app.db.model.AccountStateDao;
import app.db.model.EmojiMetadata;
import app.db.model.SummaryDao;
import app.db.model.ReactionDeleteQuery;
import app.db.model.RequestBuilder;
import app.db.model.ServiceGraph;
import app.db.model.VersionedMigration;
import app.db.model.ViewModelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class GlyphMessageDatabase_Impl extends GlyphMessageDatabase {

    public volatile RequestBuilder messageDao;

    public volatile SummaryDao summaryDao;

    public volatile ServiceGraph readStateDao;

    public volatile AccountStateDao accountStateDao;

    public volatile EmojiMetadata reactionDao;

    public volatile AccountDao replyDao;
    public volatile ViewModelProvider draftDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Table names here must match the DELETE list in clearAllTables and the schema; a table
        // missing here sends no change notifications to observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "messages", "replies", "CountUnreadMentionsDB", "groupReadState", "accountState", "drafts", "reactions");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // A mismatch between these hash strings and the identity stored in the file makes
        // RoomOpenHelper reject the database, so they move with the schema.
        RoomOpenHelper openCallback = new RoomOpenHelper(config, new GlyphSchemaDelegate(this, 3, 1), "f56de9b6f50c1b1cf81e1351d9cc0de3", "a289174d14b3230d23f9bbb78872277b");
        Context context = config.context;
        Intrinsics.checkNotNullParameter(context, "context");
        // Both false flags keep the file in the normal databases directory and disallow data loss
        // on corruption recovery; config.name is passed through unchanged.
        SupportSQLiteOpenHelper.Configuration helperConfig = new SupportSQLiteOpenHelper.Configuration(context, config.name, openCallback, false, false);
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        ArrayList arrayList = new ArrayList();
        // The two auto-migrations are built with 0 and 1; autoMigrationSpecs is not consulted,
        // which matches the empty set from getRequiredAutoMigrationSpecs.
        arrayList.add(new VersionedMigration(0));
        arrayList.add(new VersionedMigration(1));
        return arrayList;
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Every DAO class maps to an empty list, meaning none needs a type converter.
        hashMap.put(RequestBuilder.class, Collections.emptyList());
        hashMap.put(AccountDao.class, Collections.emptyList());
        hashMap.put(SummaryDao.class, Collections.emptyList());
        hashMap.put(ServiceGraph.class, Collections.emptyList());
        hashMap.put(AccountStateDao.class, Collections.emptyList());
        hashMap.put(ViewModelProvider.class, Collections.emptyList());
        hashMap.put(EmojiMetadata.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // One transaction makes the seven deletes commit together; a failure part way rolls
            // back every one of them.
            super.beginTransaction();
            db.execSQL("DELETE FROM `messages`");
            db.execSQL("DELETE FROM `replies`");
            db.execSQL("DELETE FROM `CountUnreadMentionsDB`");
            db.execSQL("DELETE FROM `groupReadState`");
            db.execSQL("DELETE FROM `accountState`");
            db.execSQL("DELETE FROM `drafts`");
            db.execSQL("DELETE FROM `reactions`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full checkpoint copies the WAL back into the main file; the returned cursor is
            // closed at once so none is leaked.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // Skipped while an enclosing transaction is open, since VACUUM fails inside one.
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
        // The opened database is stored before the tracker is initialised on it.
        internalInitInvalidationTracker(db);
    }

    // DAOs are created lazily with double-checked locking
    @Override
    public final AccountStateDao accountStateDao() {
        // Unlocked read first; because the field is volatile, a non-null value is a fully
        // constructed DAO.
        if (this.accountStateDao != null) {
            return this.accountStateDao;
        }
        AccountStateDao dao;
        synchronized (this) {
            // Checked again under the lock so racing threads create only one instance.
            if (this.accountStateDao == null) {
                this.accountStateDao = new AccountStateDao(this);
            }
            dao = this.accountStateDao;
        }
        return dao;
    }

    @Override
    public final ViewModelProvider draftDao() {
        if (this.draftDao != null) {
            return this.draftDao;
        }
        ViewModelProvider dao;
        synchronized (this) {
            // Same double-checked pattern as accountStateDao(): read once, then check again under the
            // lock.
            if (this.draftDao == null) {
                this.draftDao = new ViewModelProvider(this);
            }
            dao = this.draftDao;
        }
        return dao;
    }

    @Override
    public final ServiceGraph readStateDao() {
        if (this.readStateDao != null) {
            return this.readStateDao;
        }
        ServiceGraph dao;
        synchronized (this) {
            if (this.readStateDao == null) {
                this.readStateDao = new ServiceGraph(this);
            }
            dao = this.readStateDao;
        }
        return dao;
    }

    @Override
    public final SummaryDao summaryDao() {
        if (this.summaryDao != null) {
            return this.summaryDao;
        }
        SummaryDao dao;
        synchronized (this) {
            if (this.summaryDao == null) {
                this.summaryDao = new SummaryDao(this);
            }
            dao = this.summaryDao;
        }
        return dao;
    }

    @Override
    public final RequestBuilder messageDao() {
        if (this.messageDao != null) {
            return this.messageDao;
        }
        RequestBuilder dao;
        synchronized (this) {
            if (this.messageDao == null) {
                this.messageDao = new RequestBuilder(this);
            }
            dao = this.messageDao;
        }
        return dao;
    }

    @Override
    public final EmojiMetadata reactionDao() {
        if (this.reactionDao != null) {
            return this.reactionDao;
        }
        EmojiMetadata dao;
        synchronized (this) {
            if (this.reactionDao == null) {
                EmojiMetadata emojiMetadata = new EmojiMetadata();
                emojiMetadata.metadata = this;
                emojiMetadata.codepoints = new InsertAdapter(emojiMetadata, this, 6);
                // The two ReactionDeleteQuery objects differ only in the int they are built with.
                emojiMetadata.cache = new ReactionDeleteQuery(this, 0);
                emojiMetadata.typeface = new ReactionDeleteQuery(this, 1);
                // Published only after the insert adapter and both delete queries are set, so
                // unlocked readers never see it partly wired.
                this.reactionDao = emojiMetadata;
            }
            dao = this.reactionDao;
        }
        return dao;
    }

    @Override
    public final AccountDao replyDao() {
        if (this.replyDao != null) {
            return this.replyDao;
        }
        AccountDao dao;
        synchronized (this) {
            if (this.replyDao == null) {
                this.replyDao = new AccountDao(this);
            }
            dao = this.replyDao;
        }
        return dao;
    }
}
