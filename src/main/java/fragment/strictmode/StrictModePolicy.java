package fragment.strictmode;

import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.collections.SetsKt;

public final class StrictModePolicy {
    public static final StrictModePolicy DEFAULT = new StrictModePolicy();

    public final Set options;
    public final LinkedHashMap overrides;

    /**
     * Takes no arguments: every instance gets the empty set as options and a new, empty overrides map.
     */
    public StrictModePolicy() {
        Set emptyViolationSet = SetsKt.emptySet();
        this.options = emptyViolationSet;
        this.overrides = new LinkedHashMap();
    }
}
