/*
 * Turns enum ordinals into small case numbers for switches over GroupType, MemberNotifyOptions and
 * ProtocolScheme. Each array has one slot per enum constant. The constants listed get 1 or 2 and
 * all others stay 0, which a switch takes as its default. The tables are filled once, when the
 * class loads.
 */
package app.groups;

import io.galrano.models.GroupType;
import io.galrano.models.MemberNotifyOptions;
import io.galrano.models.ProtocolScheme;

// Ordinal lookup tables used by switches over the model enums.
public abstract class GroupEnumSwitchMaps {
    public static final int[] $SwitchMap$io$galrano$models$GroupType;
    public static final int[] $SwitchMap$io$galrano$models$MemberNotifyOptions;
    public static final int[] $SwitchMap$io$galrano$models$ProtocolScheme;

    static {
        int[] groupTypes = new int[GroupType.values().length];
        // NoSuchFieldError is swallowed, so a constant missing from the loaded enum leaves its
        // slot at 0 instead of failing class loading.
        try {
            groupTypes[GroupType.pri.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$galrano$models$GroupType = groupTypes;
        // For example, all maps to 1, none to 2, and mentions stays 0.
        int[] notifyOptions = new int[MemberNotifyOptions.values().length];
        try {
            notifyOptions[MemberNotifyOptions.all.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            notifyOptions[MemberNotifyOptions.none.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$galrano$models$MemberNotifyOptions = notifyOptions;
        int[] protocolSchemes = new int[ProtocolScheme.values().length];
        try {
            protocolSchemes[ProtocolScheme.mlsSharedSecret.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$galrano$models$ProtocolScheme = protocolSchemes;
    }
}
