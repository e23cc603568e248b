/*
 * Base type for thread rows; each subtype must report the Instant it stands for.
 */
package app.messages;

import java.time.Instant;

public abstract class ThreadItem {
    public abstract Instant getInstant();
}
