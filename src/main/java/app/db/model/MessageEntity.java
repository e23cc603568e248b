/*
 * Holds one stored message row. The constructor rejects null ids and null data. equals, hashCode
 * and toString cover every field, and they read the data array by its content, not by reference.
 */
package app.db.model;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class MessageEntity {

    public final String accountID;

    public final byte[] data;

    public final String frameID;

    public final String groupID;

    public final String id;
    public final int isMention;
    public final int isUnread;
    public final long sent;
    public final long created;

    /**
     * The caller's data array is stored as is, so later writes into that array change this
     * entity's equals and hashCode results.
     */
    public MessageEntity(String _id, String accountID, String groupID, String frameID, int isUnread, int isMention, long sent, long created, byte[] data) {
        // The checks run before any field is assigned. A null string or array throws here, while
        // the int and long fields need no check.
        Intrinsics.checkNotNullParameter(_id, "_id");
        Intrinsics.checkNotNullParameter(accountID, "accountID");
        Intrinsics.checkNotNullParameter(groupID, "groupID");
        Intrinsics.checkNotNullParameter(frameID, "frameID");
        Intrinsics.checkNotNullParameter(data, "data");
        this.id = _id;
        this.accountID = accountID;
        this.groupID = groupID;
        this.frameID = frameID;
        this.isUnread = isUnread;
        this.isMention = isMention;
        this.sent = sent;
        this.created = created;
        this.data = data;
    }

    @Override
    public final String toString() {
        String arrays = Arrays.toString(data);
        // The label reads MessageDB, not the class name. Arrays.toString prints the bytes one by
        // one, e.g. data holding bytes 1 and 2 shows as [1, 2].
        return "MessageDB(_id=" + id + ", accountID=" + accountID + ", groupID=" + groupID + ", frameID=" + frameID
                + ", isUnread=" + isUnread + ", isMention=" + isMention + ", sent=" + sent + ", created=" + created
                + ", data=" + arrays + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MessageEntity)) {
            return false;
        } else {
            MessageEntity that = (MessageEntity) other;
            // Arrays.equals compares bytes, so two entities read separately from the same row
            // compare equal.
            return Intrinsics.areEqual(id, that.id)
                    && Intrinsics.areEqual(accountID, that.accountID)
                    && Intrinsics.areEqual(groupID, that.groupID)
                    && Intrinsics.areEqual(frameID, that.frameID)
                    && isUnread == that.isUnread
                    && isMention == that.isMention
                    && sent == that.sent
                    && created == that.created
                    && Arrays.equals(data, that.data);
        }
    }

    @Override
    public final int hashCode() {
        // Fields fold in a fixed order: each step adds one field's hash and multiplies by 31,
        // except data, which is added last without the multiply. No null guard is needed because
        // the constructor already rejected nulls.
        int result = id.hashCode() * 31;
        result = (result + accountID.hashCode()) * 31;
        result = (result + groupID.hashCode()) * 31;
        result = (result + frameID.hashCode()) * 31;
        result = (Integer.hashCode(isUnread) + result) * 31;

        result = (Integer.hashCode(isMention) + result) * 31;

        result = (Long.hashCode(this.sent) + result) * 31;
        result = (Long.hashCode(this.created) + result) * 31;
        result = Arrays.hashCode(this.data) + result;
        return result;
    }
}
