package io.galrano.db;

import C0.f_2;

import android.content.Context;

import app.database.impl.AttributeKeyHolder;
import app.database.impl.GlyphSchemaDelegate;
import app.database.impl.GroupsDao;
import app.database.impl.InsertAdapter;
import app.database.impl.UpdateAdapter;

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

public final class GroupDatabase_Impl extends GroupDatabase {

    public volatile AttributeKeyHolder membershipDao;

    public volatile GroupsDao groupDao;

    @Override
    public final m_2 c() {
        // Both maps start empty; the table names follow in a fixed order, "groups" then "keys".
        return new m_2(this, new HashMap(0), new HashMap(0), "groups", "keys");
    }

    @Override
    public final f_2 d(d_2 config) {
        // The delegate gets (2, 0) here and (3, 1) in the message database; keep each pair with
        // its own database.
        z_2 openCallback = new z_2(config, new GlyphSchemaDelegate(this, 2, 0), "b061f2295e55dec24edbee0430a6d3c6", "981877ff9fb22a11d2b2f1ff70ec2d64");
        Context context = config.a;
        b_2.s(context, "context");
        C0.d_2 helperConfig = new C0.d_2(context, config.b, openCallback);
        return config.c.create(helperConfig);
    }

    @Override
    public final List e(LinkedHashMap autoMigrationSpecs) {
        // No migrations are supplied, and autoMigrationSpecs is not read.
        return new ArrayList();
    }

    @Override
    public final Set g() {
        return new HashSet();
    }

    @Override
    public final Map h() {
        HashMap hashMap = new HashMap();
        // Each DAO class this database hands out gets an entry, each with an empty list.
        hashMap.put(GroupsDao.class, Collections.emptyList());
        hashMap.put(AttributeKeyHolder.class, Collections.emptyList());
        return hashMap;
    }

    // DAOs are created lazily with double-checked locking
    @Override
    public final AttributeKeyHolder membershipDao() {
        // Fast path reads the volatile field without locking; volatile guarantees a reader sees a
        // fully constructed DAO.
        if (this.membershipDao != null) {
            return this.membershipDao;
        }
        AttributeKeyHolder dao;
        synchronized (this) {
            // Checked again under the lock so two racing callers cannot both create a DAO.
            if (this.membershipDao == null) {
                this.membershipDao = new AttributeKeyHolder(this, 0);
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
                // Every adapter is attached before the field is written, so a caller on the
                // unlocked path never gets a half-wired DAO.
                GroupsDao groupsDao = new GroupsDao();
                groupsDao.database = this;
                groupsDao.groupsAdapter = new InsertAdapter(groupsDao, this, 0);
                groupsDao.keysAdapter = new UpdateAdapter(this);
                groupsDao.draftsAdapter = new UpdateAdapter(groupsDao, this, 1);
                this.groupDao = groupsDao;
            }
            dao = this.groupDao;
        }
        return dao;
    }
}
