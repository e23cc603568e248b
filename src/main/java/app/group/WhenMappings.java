package app.group;

import io.galrano.models.GroupPKI;
import io.galrano.models.MessageFrameType;

// Ordinal lookup tables for switches over MessageFrameType and GroupPKI.
public abstract class WhenMappings {
    /**
     * Indexed by MessageFrameType ordinal: WELCOME maps to 1, REWELCOME to 2 and EXT_WELCOME to 3,
     * and every other constant stays 0, which matches no case.
     */
    public static final int[] $SwitchMap$io$galrano$models$MessageFrameType;
    public static final int[] $SwitchMap$io$galrano$models$GroupPKI;

    static {
        // Sizing the array from values() at run time keeps every ordinal in range even if the enum
        // gains constants.
        int[] frameTypes = new int[MessageFrameType.values().length];
        try {
            frameTypes[MessageFrameType.WELCOME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            frameTypes[MessageFrameType.REWELCOME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            frameTypes[MessageFrameType.EXT_WELCOME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$galrano$models$MessageFrameType = frameTypes;
        int[] pkis = new int[GroupPKI.values().length];
        try {
            // Only crystals gets a case number, 1; every other GroupPKI ordinal reads as 0.
            pkis[GroupPKI.crystals.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$galrano$models$GroupPKI = pkis;
    }
}
