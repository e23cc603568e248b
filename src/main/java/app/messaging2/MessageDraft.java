/*
 * Holds an unsent message text for one account in one group, as an immutable value together with
 * the time it last changed. Equality, hashing and the text form all cover the four fields, so two
 * drafts that differ only in lastUpdated are different values.
 */
package app.messaging2;

import app.net.serial.LogMessages;
import java.time.Instant;
import kotlin.jvm.internal.Intrinsics;

public final class MessageDraft {
    public final String content;
    public final String groupId;
    public final Instant lastUpdated;
    public final String accountId;

    /**
     * Throws at once if groupID, accountID or content is null, while lastUpdated may be null. The
     * parameter order (group, account, time, content) differs from the order in which the fields
     * are declared.
     */
    public MessageDraft(String groupID, String accountID, Instant lastUpdated, String content) {
        Intrinsics.checkNotNullParameter(groupID, "groupID");
        Intrinsics.checkNotNullParameter(accountID, "accountID");
        Intrinsics.checkNotNullParameter(content, "content");
        this.groupId = groupID;
        this.accountId = accountID;
        this.lastUpdated = lastUpdated;
        this.content = content;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MessageDraft)) {
            return false;
        }
        MessageDraft messageDraftImpl = (MessageDraft) other;
        // Fields are compared in the order group, account, time, content, and the method stops at
        // the first one that differs.
        if (!Intrinsics.areEqual(this.groupId, messageDraftImpl.groupId)) {
            return false;
        }
        if (!Intrinsics.areEqual(accountId, messageDraftImpl.accountId)) {
            return false;
        }
        // areEqual treats two null timestamps as equal, so drafts with no lastUpdated can still
        // match.
        if (!Intrinsics.areEqual(lastUpdated, messageDraftImpl.lastUpdated)) {
            return false;
        }
        return Intrinsics.areEqual(content, messageDraftImpl.content);
    }

    /**
     * Computes ((groupId*31 + accountId)*31 + lastUpdated)*31 + content over the hash codes. With
     * hashes 1, 2, a null time and 3, this gives ((31+2)*31+0)*31+3 = 31716. int overflow wraps
     * without error.
     */
    @Override
    public int hashCode() {
        // Combines fields with multiplier 31 to match equals; a null lastUpdated contributes 0.
        return content.hashCode() + (((lastUpdated == null ? 0 : lastUpdated.hashCode()) + (this.groupId.hashCode() * 31 + accountId.hashCode()) * 31) * 31);
    }

    @Override
    public String toString() {
        // Produces text such as MessageDraftImpl(groupID=g, accountID=a, lastUpdated=null,
        // content=hi), with the content and the closing parenthesis handed to
        // LogMessages.appendAndBuild to finish the string.
        return LogMessages.appendAndBuild(new StringBuilder("MessageDraftImpl(groupID=").append(this.groupId).append(", accountID=").append(this.accountId)
                .append(", lastUpdated=").append(this.lastUpdated).append(", content="), this.content, ")");
    }
}
