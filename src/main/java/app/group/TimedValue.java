/*
 * Immutable float level paired with an optional expiry instant and a creation instant, with value
 * equality over all three.
 */
package app.group;

import java.time.Instant;

public final class TimedValue {
    public final float level;
    public final Instant expiresAt;
    public final Instant createdAt;

    public TimedValue(float level, Instant expiresAt, Instant createdAt) {
        this.level = level;
        this.expiresAt = expiresAt;
        this.createdAt = createdAt;
    }

    public TimedValue(float level) {
        this(level, null, Instant.now());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TimedValue)) return false;
        TimedValue that = (TimedValue) other;
        // Float.compare makes NaN equal to itself and 0.0 unequal to -0.0; hashCode uses
        // Float.hashCode to match.
        return Float.compare(this.level, that.level) == 0
            && java.util.Objects.equals(this.expiresAt, that.expiresAt)
            && java.util.Objects.equals(this.createdAt, that.createdAt);
    }

    @Override
    public int hashCode() {
        int h = Float.hashCode(level);
        h = 31 * h + java.util.Objects.hashCode(expiresAt);
        // createdAt is hashed directly, so it must be non-null; the one-argument constructor
        // always sets it.
        h = 31 * h + createdAt.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Prints the expiry when present, else the creation time; for example, level 0.5 with no
        // expiry prints 0.5 and then createdAt.
        final Instant value = expiresAt != null ? expiresAt : createdAt;
        return level + " " + value;
    }
}
