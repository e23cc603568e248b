/*
 * Wraps one MessageData for the thread list, with an author that is filled in separately. Its
 * instant is the edit time when there is one, otherwise the creation time.
 */
package app.messages;

import io.galrano.models.Membership;
import messaging.models.MessageData;

import java.time.Instant;
import java.time.ZoneId;

import kotlin.jvm.internal.Intrinsics;

public final class MessageViewModel extends ThreadItem {

    public final MessageData message;
    public Membership author;

    public MessageViewModel(MessageData message, ZoneId zoneId) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(zoneId, "zoneId");
        this.message = message;
    }

    @Override
    public final Instant getInstant() {
        MessageData message = this.message;
        Instant instant = message.editedAt;
        // A message that was never edited (editedAt null) reports createdAt; both message holders
        // use the same rule for the time they display.
        return instant == null ? message.createdAt : instant;
    }
}
