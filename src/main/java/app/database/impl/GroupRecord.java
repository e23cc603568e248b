/*
 * Holds one group entry tied to an account: an id, the owning account id, a creation time and a
 * raw byte payload, all fixed at construction. The constructor rejects null references, and
 * equals, hashCode and toString draw on all four fields.
 */
package app.database.impl;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class GroupRecord {
    public final String id;
    public final String accountId;
    public final long created;
    public final byte[] data;

    public GroupRecord(String _id, String accountID, long created, byte[] data) {
        // Each reference argument is checked before any field is set, so a null is never stored;
        // created is a primitive and needs no check.
        Intrinsics.checkNotNullParameter(_id, "_id");
        Intrinsics.checkNotNullParameter(accountID, "accountID");
        Intrinsics.checkNotNullParameter(data, "data");
        this.id = _id;
        this.accountId = accountID;
        this.created = created;
        this.data = data;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof GroupRecord)) {
            return false;
        } else {
            GroupRecord record = (GroupRecord)other;
            if (!Intrinsics.areEqual(this.id, record.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.accountId, record.accountId)) {
                return false;
            } else if (this.created != record.created) {
                return false;
            } else {
                return Intrinsics.areEqual(this.data, record.data);
            }
        }
    }

    @Override
    public final int hashCode() {
        int idHash = this.id.hashCode();
        int accountHash = this.accountId.hashCode();
        int createdHash = Long.hashCode(this.created);
        int multiplier = 31;
        int partial = idHash * multiplier + accountHash;
        // The four hashes are chained with a multiplier of 31, so a field's weight depends on its
        // position; the payload is hashed by content.
        return (partial * multiplier + createdHash) * multiplier + Arrays.hashCode(this.data);
    }

    @Override
    public final String toString() {
        String dataText = Arrays.toString(this.data);
        // The payload is printed element by element, for example [1, 2].
        return "GroupDB(_id=" + this.id + ", accountID=" + this.accountId + ", created=" + this.created + ", data=" + dataText + ")";
    }
}
