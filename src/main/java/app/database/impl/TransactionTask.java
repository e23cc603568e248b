package app.database.impl;

import java.util.concurrent.Callable;

import o3.u_2;

import x0.w_2;

/**
 * Runs a batch of group writes inside one transaction, so either all rows commit or none do.
 */
public final class TransactionTask implements Callable {
    // 0 inserts the groups, anything else updates them
    public final int kind;
    public final GroupsDao dao;
    public final GroupRecord[] entities;

    public TransactionTask(GroupsDao dao, GroupRecord[] entities, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.entities = entities;
    }

    public final u_2 runTransaction() {
        u_2 unit = u_2.a;
        int kind = this.kind;
        GroupRecord[] entities = this.entities;
        GroupsDao dao = this.dao;
        switch (kind) {
            case 0:
                Object database = dao.database;
                ((w_2) database).b();
                try {
                    ((x0.f_2) dao.groupsAdapter).q(entities);
                    ((w_2) database).m();
                    return unit;
                } finally {
                    ((w_2) database).i();
                }
            default:
                Object db = dao.database;
                ((w_2) db).b();
                try {
                    ((UpdateAdapter) dao.keysAdapter).updateAll(entities);
                    ((w_2) db).m();
                    return unit;
                } finally {
                    ((w_2) db).i();
                }
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int kind = this.kind;
        u_2 unit = u_2.a;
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
