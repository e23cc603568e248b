package app.db.model;

import java.util.concurrent.Callable;

import o3.u_2;
import popup.ReusableStatement;
import sql.BoundStatement;
import storage.LocalDatabase;

/**
 * Runs one message write inside a transaction. The kind value selects the statement: 0 uses
 * headers, 1 uses body, and other values use tag, matching how RequestBuilder(LocalDatabase) sets
 * those fields.
 */
public final class MessageUpdateTask implements Callable {
    public final String messageId;
    public final int kind;
    public final RequestBuilder owner;

    public MessageUpdateTask(RequestBuilder owner, String messageId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.messageId = messageId;
    }

    public final u_2 runUpdate() {
        u_2 unit = u_2.a;

        RequestBuilder owner = this.owner;
        String messageId = this.messageId;
        switch (kind) {
            case 0: {
                BoundStatement statement = ((ReusableStatement) owner.headers).obtain();

                // The single parameter is a message _id for kind 0 and a groupID for the other
                // kinds, even though the field is named messageId.
                statement.bindString(1, messageId);
                try {
                    ((LocalDatabase) owner.url).startTransaction();
                    try {
                        statement.executeUpdateDelete();
                        ((LocalDatabase) owner.url).markSuccessful();
                    } finally {
                        ((LocalDatabase) owner.url).finishTransaction();
                    }
                } finally {
                    ((ReusableStatement) owner.headers).recycle(statement);
                }

                return unit;
            }
            case 1: {
                BoundStatement statement = ((ReusableStatement) owner.body).obtain();

                statement.bindString(1, messageId);
                try {
                    ((LocalDatabase) owner.url).startTransaction();
                    try {
                        statement.executeUpdateDelete();
                        ((LocalDatabase) owner.url).markSuccessful();
                    } finally {
                        ((LocalDatabase) owner.url).finishTransaction();
                    }
                } finally {
                    ((ReusableStatement) owner.body).recycle(statement);
                }

                return unit;
            }
            default: {
                BoundStatement statement = ((ReusableStatement) owner.tag).obtain();

                statement.bindString(1, messageId);
                try {
                    ((LocalDatabase) owner.url).startTransaction();
                    try {
                        statement.executeUpdateDelete();
                        ((LocalDatabase) owner.url).markSuccessful();
                    } finally {
                        ((LocalDatabase) owner.url).finishTransaction();
                    }
                } finally {
                    ((ReusableStatement) owner.tag).recycle(statement);
                }

                return unit;
            }
        }
    }

    @Override
    public final Object call() {
        u_2 unit = u_2.a;
        switch (kind) {
            default: {
                this.runUpdate();
                return unit;
            }
            case 0:
                this.runUpdate();
                return unit;
            case 1:
                this.runUpdate();
                return unit;
        }
    }
}
