/*
 * Holds shared session state: a volatile closed flag, a lock object, and insertion-ordered map and
 * set. It also has a helper that closes a resource.
 */
package app.session;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class SessionState {
    /**
     * Does nothing for null, and wraps any exception from close in an unchecked RuntimeException.
     */
    public static void closeOrThrow(AutoCloseable autoCloseable) {
        if (autoCloseable != null) {
            try {
                autoCloseable.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Volatile, so a write from one thread is seen by reads on other threads without holding
     * mutex.
     */
    public volatile boolean closed;
    public final Object mutex = new Object();
    public final LinkedHashMap entries = new LinkedHashMap();
    public final LinkedHashSet pending = new LinkedHashSet();
}
