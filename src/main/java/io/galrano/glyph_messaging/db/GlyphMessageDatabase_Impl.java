package io.galrano.glyph_messaging.db;

import C0.f_2;

import android.content.Context;

import app.database.impl.GlyphSchemaDelegate;
import app.database.impl.InsertAdapter;

import app.db.model.AccountDao;
import app.db.model.AccountStateDao;
import app.db.model.EmojiMetadata;
import app.db.model.MultiAdapter;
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

import l1.b_2;
import x0.d_2;
import x0.m_2;
import x0.z_2;

public final class GlyphMessageDatabase_Impl extends GlyphMessageDatabase {

    /**
     * Each DAO field stays null until its accessor first runs; after that the accessor always
     * returns that same instance.
     */
    public volatile RequestBuilder receiptDao;

    public volatile MultiAdapter attachmentDao;

    public volatile ServiceGraph recipientDao;

    public volatile AccountStateDao messageDao;

    public volatile EmojiMetadata reactionDao;

    public volatile AccountDao draftDao;
    public volatile ViewModelProvider threadDao;

    @Override
    public final m_2 c() {
        // Both maps start empty; the seven table names follow in this fixed order.
        return new m_2(this, new HashMap(0), new HashMap(0), "messages", "replies", "CountUnreadMentionsDB", "groupReadState", "accountState", "drafts", "reactions");
    }

    @Override
    public final f_2 d(d_2 config) {
        // The delegate gets (3, 1) here and (2, 0) in the group database; keep each pair with its
        // own database.
        z_2 openCallback = new z_2(config, new GlyphSchemaDelegate(this, 3, 1), "f56de9b6f50c1b1cf81e1351d9cc0de3", "a289174d14b3230d23f9bbb78872277b");
        Context context = config.a;
        b_2.s(context, "context");
        C0.d_2 helperConfig = new C0.d_2(context, config.b, openCallback);
        return config.c.create(helperConfig);
    }

    @Override
    public final List e(LinkedHashMap autoMigrationSpecs) {
        // Two migrations are returned, VersionedMigration(0) before VersionedMigration(1);
        // autoMigrationSpecs is not read.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new VersionedMigration(0));
        arrayList.add(new VersionedMigration(1));
        return arrayList;
    }

    @Override
    public final Set g() {
        return new HashSet();
    }

    @Override
    public final Map h() {
        HashMap hashMap = new HashMap();
        // Each of the seven DAO classes with a lazy accessor below gets an entry, each with an
        // empty list.
        hashMap.put(RequestBuilder.class, Collections.emptyList());
        hashMap.put(AccountDao.class, Collections.emptyList());
        hashMap.put(MultiAdapter.class, Collections.emptyList());
        hashMap.put(ServiceGraph.class, Collections.emptyList());
        hashMap.put(AccountStateDao.class, Collections.emptyList());
        hashMap.put(ViewModelProvider.class, Collections.emptyList());
        hashMap.put(EmojiMetadata.class, Collections.emptyList());
        return hashMap;
    }

    // DAOs are created lazily with double-checked locking
    @Override
    public final AccountStateDao messageDao() {
        // Unlocked fast path; volatile ensures a reader sees a fully constructed DAO.
        if (this.messageDao != null) {
            return this.messageDao;
        }
        AccountStateDao dao;
        synchronized (this) {
            // Checked again under the lock so concurrent first calls create only one instance.
            if (this.messageDao == null) {
                this.messageDao = new AccountStateDao(this);
            }
            dao = this.messageDao;
        }
        return dao;
    }

    @Override
    public final ViewModelProvider threadDao() {
        if (this.threadDao != null) {
            return this.threadDao;
        }
        ViewModelProvider dao;
        synchronized (this) {
            // Same double-checked pattern as messageDao(): read once, then check again under the
            // lock.
            if (this.threadDao == null) {
                this.threadDao = new ViewModelProvider(this);
            }
            dao = this.threadDao;
        }
        return dao;
    }

    @Override
    public final ServiceGraph recipientDao() {
        if (this.recipientDao != null) {
            return this.recipientDao;
        }
        ServiceGraph dao;
        synchronized (this) {
            // Same double-checked pattern; all accessors lock on this database object.
            if (this.recipientDao == null) {
                this.recipientDao = new ServiceGraph(this);
            }
            dao = this.recipientDao;
        }
        return dao;
    }

    @Override
    public final MultiAdapter attachmentDao() {
        if (this.attachmentDao != null) {
            return this.attachmentDao;
        }
        MultiAdapter dao;
        synchronized (this) {
            // Same double-checked pattern; only the first caller that wins the lock constructs the
            // DAO.
            if (this.attachmentDao == null) {
                this.attachmentDao = new MultiAdapter(this);
            }
            dao = this.attachmentDao;
        }
        return dao;
    }

    @Override
    public final RequestBuilder receiptDao() {
        if (this.receiptDao != null) {
            return this.receiptDao;
        }
        RequestBuilder dao;
        synchronized (this) {
            // Same double-checked pattern as the other accessors.
            if (this.receiptDao == null) {
                this.receiptDao = new RequestBuilder(this);
            }
            dao = this.receiptDao;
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
                // All four fields are set before the volatile write, so a caller on the unlocked
                // path never sees a partly initialised instance.
                EmojiMetadata emojiMetadata = new EmojiMetadata();
                emojiMetadata.metadata = this;
                emojiMetadata.codepoints = new InsertAdapter(emojiMetadata, this, 6);
                emojiMetadata.cache = new ReactionDeleteQuery(this, 0);
                emojiMetadata.typeface = new ReactionDeleteQuery(this, 1);
                this.reactionDao = emojiMetadata;
            }
            dao = this.reactionDao;
        }
        return dao;
    }

    @Override
    public final AccountDao draftDao() {
        if (this.draftDao != null) {
            return this.draftDao;
        }
        AccountDao dao;
        synchronized (this) {
            if (this.draftDao == null) {
                // Same double-checked pattern as the other accessors.
                this.draftDao = new AccountDao(this);
            }
            dao = this.draftDao;
        }
        return dao;
    }
}
