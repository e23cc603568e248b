package app.database.impl;

import Q4.B_2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import o5.s_2;

import x0.A_2;
import x0.w_2;

/**
 * Runs a groups query for GroupsDao. Kind 0 returns the first matching GroupRecord or null; kind 1
 * and every other value return all rows as a list.
 */
public final class GroupQueryTask implements Callable {
    // 0 reads a single group, anything else reads a list
    public final int kind;
    public final GroupsDao dao;
    public final A_2 statement;

    public GroupQueryTask(GroupsDao dao, A_2 statement, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    /**
     * Both branches are identical, so any kind other than 0 reads the full result set.
     */
    public final ArrayList queryAll() {
        int kind = this.kind;
        A_2 statement = this.statement;
        GroupsDao dao = this.dao;
        switch (kind) {
            case 1: {
                Cursor cursor = s_2.p((w_2) dao.database, statement);
                try {
                    int colIdx = B_2.c(cursor, "_id");
                    int colAccountId = B_2.c(cursor, "accountID");
                    int colLastMessage = B_2.c(cursor, "lastMessage");
                    int colData = B_2.c(cursor, "data");
                    // A capacity of zero is valid, so an empty cursor yields an empty list.
                    ArrayList result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new GroupRecord(cursor.getString(colIdx), cursor.getString(colAccountId), cursor.getLong(colLastMessage), cursor.getBlob(colData)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.r();
                }
            }
            default: {
                Cursor cursor = s_2.p((w_2) dao.database, statement);
                try {
                    int colIdx = B_2.c(cursor, "_id");
                    int colAccountId = B_2.c(cursor, "accountID");
                    int colLastMessage = B_2.c(cursor, "lastMessage");
                    int colData = B_2.c(cursor, "data");
                    ArrayList result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new GroupRecord(cursor.getString(colIdx), cursor.getString(colAccountId), cursor.getLong(colLastMessage), cursor.getBlob(colData)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.r();
                }
            }
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                // Only the first row is mapped. The cursor is closed and the query released even
                // when no row exists.
                Cursor cursor = s_2.p((w_2) this.dao.database, this.statement);
                try {
                    int colIdx = B_2.c(cursor, "_id");
                    int colAccountId = B_2.c(cursor, "accountID");
                    int colLastMessage = B_2.c(cursor, "lastMessage");
                    int colData = B_2.c(cursor, "data");
                    GroupRecord result = null;
                    if (cursor.moveToFirst()) {
                        result = new GroupRecord(cursor.getString(colIdx), cursor.getString(colAccountId), cursor.getLong(colLastMessage), cursor.getBlob(colData));
                    }
                    return result;
                } finally {
                    cursor.close();
                    this.statement.r();
                }
            case 1:
                return queryAll();
            default:
                return queryAll();
        }
    }
}
