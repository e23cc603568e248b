package fragment.strictmode;

import java.util.LinkedHashMap;
import java.util.Set;

import p3.t_2;

public final class StrictModePolicy {
    public static final StrictModePolicy DEFAULT = new StrictModePolicy();

    public final Set options;
    public final LinkedHashMap overrides;

    /**
     * Takes no arguments: every instance gets t_2.m as options and a new, empty overrides map.
     */
    public StrictModePolicy() {
        t_2 emptyViolationSet = t_2.m;
        this.options = emptyViolationSet;
        this.overrides = new LinkedHashMap();
    }
}
