/*
 * Immutable value object for one reaction row with thirteen fields. The constructor rejects null
 * for nine of them and lets frameId and threadId be null. equals, hashCode and toString each cover
 * all thirteen fields in declaration order, so two records with the same values are
 * interchangeable as map keys or in sets.
 */
package app.db.model;

import app.net.serial.LogMessages;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reaction database record.
 *
 */
public final class ReactionRecord {
    public final String recordId;
    public final String frameId;
    public final String accountId;
    public final String groupId;
    public final String msgId;
    public final String threadId;
    public final long created;
    public final String userId;
    public final String firstName;
    public final String lastName;
    public final int contentType;
    public final String contentId;
    public final String content;

    public ReactionRecord(
            String recordId,
            String frameId,
            String accountId,
            String groupId,
            String msgId,
            String threadId,
            long created,
            String userId,
            String firstName,
            String lastName,
            int contentType,
            String contentId,
            String content
    ) {
        // Each check throws as soon as one of the nine required values is null, naming it by its
        // column-style label such as "_id" rather than the Java parameter name.
        Intrinsics.checkNotNullParameter(recordId, "_id");
        Intrinsics.checkNotNullParameter(accountId, "accountID");
        Intrinsics.checkNotNullParameter(groupId, "groupID");
        Intrinsics.checkNotNullParameter(msgId, "msgID");
        Intrinsics.checkNotNullParameter(userId, "userID");
        Intrinsics.checkNotNullParameter(firstName, "firstname");
        Intrinsics.checkNotNullParameter(lastName, "lastname");
        Intrinsics.checkNotNullParameter(contentId, "contentID");
        Intrinsics.checkNotNullParameter(content, "content");
        this.recordId = recordId;
        this.frameId = frameId;
        this.accountId = accountId;
        this.groupId = groupId;
        this.msgId = msgId;
        this.threadId = threadId;
        this.created = created;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.contentType = contentType;
        this.contentId = contentId;
        this.content = content;
    }

    @Override
    public final boolean equals(Object obj) {
        // Reference equality short-circuits. Any object that is not a ReactionRecord, null
        // included, is unequal. The fields are then compared in order and the first difference
        // stops the comparison.
        if (this == obj) return true;
        if (!(obj instanceof ReactionRecord)) return false;
        ReactionRecord other = (ReactionRecord) obj;
        String otherId = other.recordId;
        // areEqual treats two nulls as equal, which matters for the nullable frameId and threadId.
        if (!Intrinsics.areEqual(recordId, otherId)) return false;
        if (!Intrinsics.areEqual(frameId, other.frameId)) return false;
        if (!Intrinsics.areEqual(accountId, other.accountId)) return false;
        if (!Intrinsics.areEqual(groupId, other.groupId)) return false;
        if (!Intrinsics.areEqual(msgId, other.msgId)) return false;
        if (!Intrinsics.areEqual(threadId, other.threadId)) return false;
        // Primitives are compared by value directly.
        if (created != other.created) return false;
        if (!Intrinsics.areEqual(userId, other.userId)) return false;
        if (!Intrinsics.areEqual(firstName, other.firstName)) return false;
        if (!Intrinsics.areEqual(lastName, other.lastName)) return false;
        if (contentType != other.contentType) return false;
        if (!Intrinsics.areEqual(contentId, other.contentId)) return false;
        return Intrinsics.areEqual(content, other.content);
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, wrapping on int overflow. A
        // null frameId or threadId adds 0, so with frameId null the second step is
        // (recordId.hashCode() * 31 + 0) * 31 + accountId.hashCode(). Long.hashCode folds the
        // 64-bit created into an int. The fields are the same ones equals compares, so equal
        // records always hash alike.
        int result = recordId.hashCode() * 31;
        String frameId = this.frameId;
        int hashCode = (result + (frameId != null ? frameId.hashCode() : 0)) * 31 + accountId.hashCode();
        hashCode = hashCode * 31 + groupId.hashCode();
        hashCode = hashCode * 31 + msgId.hashCode();
        String threadId = this.threadId;
        return (((((((hashCode * 31 + (threadId != null ? threadId.hashCode() : 0)) * 31 + Long.hashCode(created)) * 31 + userId.hashCode()) * 31 + firstName.hashCode()) * 31 + lastName.hashCode()) * 31 + Integer.hashCode(contentType)) * 31 + contentId.hashCode()) * 31 + content.hashCode();
    }

    @Override
    public final String toString() {
        // The output begins with the label "ReactionDB(" and uses the column-style names, not the
        // Java field names; content and the closing parenthesis are added by the last call.
        StringBuilder sb = new StringBuilder("ReactionDB(_id=");
        sb.append(recordId);
        sb.append(", frameID=");
        sb.append(frameId);
        sb.append(", accountID=");
        sb.append(accountId);
        sb.append(", groupID=");
        sb.append(groupId);
        sb.append(", msgID=");
        sb.append(msgId);
        sb.append(", threadID=");
        sb.append(threadId);
        sb.append(", created=");
        sb.append(created);
        sb.append(", userID=");
        sb.append(userId);
        sb.append(", firstname=");
        sb.append(firstName);
        sb.append(", lastname=");
        sb.append(lastName);
        sb.append(", contentType=");
        sb.append(contentType);
        sb.append(", contentID=");
        sb.append(contentId);
        sb.append(", content=");
        return LogMessages.appendAndBuild(sb, content, ")");
    }
}
