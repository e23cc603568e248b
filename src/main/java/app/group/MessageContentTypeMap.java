/*
 * Fills a table indexed by ordinal once, when the class loads: app gives 1, commit gives 2, and
 * any other constant stays 0.
 */
package app.group;

import io.galrano.models.MessageContentType;

// Maps MessageContentType ordinals to the case numbers used by switch statements.
public abstract class MessageContentTypeMap {
    public static final int[] $SwitchMap$io$galrano$models$MessageContentType;

    static {
        int[] is = new int[MessageContentType.values().length];
        // Each entry sits in its own try block, so a missing constant leaves only its own slot at
        // 0.
        try {
            is[MessageContentType.app.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[MessageContentType.commit.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$galrano$models$MessageContentType = is;
    }
}
