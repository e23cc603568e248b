package app.drawing;

import Q5.i_2;

public abstract class PositionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[i_2.values().length];
        // The catch keeps class initialisation from failing if POSITION_PROBE is absent at
        // runtime.
        try {
            i_2 probe = i_2.POSITION_PROBE;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
