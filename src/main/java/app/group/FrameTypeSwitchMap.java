/*
 * Lookup table, filled once at class initialization, that turns a MessageFrameType into a small
 * case number. A caller indexes the array by the constant's ordinal and switches on the value
 * found. Twenty-six constants get the numbers 1 to 26 in the order listed. Any other constant
 * reads 0, the array default, which lands in a switch's default branch.
 */
package app.group;

import io.galrano.models.MessageFrameType;

/**
 * Maps MessageFrameType ordinals to the case numbers used by switch statements.
 */
public abstract class FrameTypeSwitchMap {
    /**
     * Sized by the enum's constant count at initialization, so every ordinal is a valid index; for
     * example, EXPIRED_TOKEN reads 1 and MESSAGE reads 26.
     */
    public static final int[] $SwitchMap$io$galrano$models$MessageFrameType;

    static {
        int[] map = new int[MessageFrameType.values().length];
        // Each assignment has its own guard, so a constant absent from the MessageFrameType loaded
        // at run time only leaves its slot at 0 instead of failing this class's initialization.
        try {
            map[MessageFrameType.EXPIRED_TOKEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.ACK_OPEN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.START_TYPING_CMD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.STOP_TYPING_CMD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.CONTROL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.HUDDLE_START.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.HUDDLE_END.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.HUDDLE_REQ_RESULT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.NEW_WAITING.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REM_WAITING.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.MTG_WAITING_DECISION.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REMOVE_MEMBER_REQ.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.APP_BACKGROUND.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.WELCOME.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.EXT_WELCOME.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REWELCOME.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.ADD_MEMBERS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REMOVE_MEMBER.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.EXT_ADD.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.RECOVER.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REMOVE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REMOVE_MSG.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REMOVE_REPLY.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.NEW_DATA_KEY.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.SCHEME_CHANGE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.MESSAGE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        // The numbers carry meaning only together with the switch that reads this table;
        // renumbering an entry changes which branch that switch takes for it.
        $SwitchMap$io$galrano$models$MessageFrameType = map;
    }
}
