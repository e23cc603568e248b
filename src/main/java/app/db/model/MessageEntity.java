package app.db.model;

import java.util.Arrays;

import app.messaging.models.HashHelper;
import l1.b_2;

/**
 * Database row for a message. Equality and hashing compare the data bytes by content, not by array
 * identity.
 */
public final class MessageEntity {

    public final String accountID;

    public final byte[] data;

    public final String frameID;

    public final String groupID;

    public final String id;
    /**
     * isUnread and isMention are stored as ints; the unread update sets isUnread to 0, and the
     * code treats any value above 0 as unread.
     */
    public final int isMention;
    public final int isUnread;
    public final long sent;
    public final long created;

    public MessageEntity(String _id, String accountID, String groupID, String frameID, int isUnread, int isMention, long sent, long created, byte[] data) {
        b_2.s(_id, "_id");
        b_2.s(accountID, "accountID");
        b_2.s(groupID, "groupID");
        b_2.s(frameID, "frameID");
        b_2.s(data, "data");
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
            return b_2.h(id, that.id)
                    && b_2.h(accountID, that.accountID)
                    && b_2.h(groupID, that.groupID)
                    && b_2.h(frameID, that.frameID)
                    && isUnread == that.isUnread
                    && isMention == that.isMention
                    && sent == that.sent
                    && created == that.created
                    && b_2.h(data, that.data);
        }
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash over all fields in declaration order; it must include the
        // same fields as equals.
        int result = id.hashCode() * 31;
        result = HashHelper.combine(accountID, result, 31);
        result = HashHelper.combine(groupID, result, 31);
        result = HashHelper.combine(frameID, result, 31);
        result = (Integer.hashCode(isUnread) + result) * 31;

        result = (Integer.hashCode(isMention) + result) * 31;

        result = (Long.hashCode(this.sent) + result) * 31;
        result = (Long.hashCode(this.created) + result) * 31;
        result = Arrays.hashCode(this.data) + result;
        return result;
    }
}
