package app.database.impl;

import popup.d_2;

import x0.w_2;

/**
 * Statement holder keyed by kind: 0 updates a groups row, 1 deletes a group by id, any other value
 * deletes drafts by groupID.
 */
public final class UpdateAdapter extends d_2 {
    // selects the statement this adapter runs
    public final int kind;
    public Object owner;

    public UpdateAdapter(Object owner, w_2 database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String e() {
        switch (this.kind) {
            case 0:
                return "UPDATE OR ABORT `groups` SET `_id` = ?,`accountID` = ?,`lastMessage` = ?,`data` = ? WHERE `_id` = ?";
            case 1:
                return "DELETE FROM groups WHERE _id = ?";
            default:
                return "DELETE FROM drafts WHERE groupID = ?";
        }
    }

    /**
     * Only valid for kind 0, since it binds five parameters for the UPDATE. One compiled statement
     * is reused for every entity, and each bind overwrites the previous one. The statement is
     * released in finally even if a row fails. UPDATE OR ABORT stops on the first constraint
     * conflict; rows already updated stay unless the caller rolls back.
     */
    public final void updateAll(Object[] entities) {
        l1.b_2.s(entities, "entities");
        C0.i_2 statement = c();
        try {
            for (Object entity : entities) {
                GroupRecord groupRecord = (GroupRecord) entity;
                statement.bindString(1, groupRecord.id);
                statement.bindString(2, groupRecord.accountId);
                statement.bindLong(3, groupRecord.created);
                statement.bindBlob(4, groupRecord.data);
                // The fifth parameter is the WHERE key, so a row is matched by its own id. For
                // example, id "g1" updates only the row whose _id is "g1".
                statement.bindString(5, groupRecord.id);
                statement.executeUpdateDelete();
            }
        } finally {
            m(statement);
        }
    }

    public UpdateAdapter(w_2 database) {
        super(database);
        this.kind = 0;
        l1.b_2.s(database, "database");
    }
}
