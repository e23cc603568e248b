/*
 * Thread row for a calendar date. It holds a ZonedDateTime and reports that value's instant
 * through getInstant. The zone argument is checked for null but is not stored.
 */
package app.messages;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import kotlin.jvm.internal.Intrinsics;

public final class ZonedDateItem extends ThreadItem {
    public final ZonedDateTime dateTime;

    public ZonedDateItem(ZonedDateTime zonedDateTime, ZoneId zoneId) {
        Intrinsics.checkNotNullParameter(zoneId, "zoneId");
        this.dateTime = zonedDateTime;
    }

    @Override
    public final Instant getInstant() {
        Instant instant = this.dateTime.toInstant();
        Intrinsics.checkNotNullExpressionValue(instant, "toInstant(...)");
        return instant;
    }
}
