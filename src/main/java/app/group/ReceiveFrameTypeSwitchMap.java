/*
 * Second ordinal-to-case table for MessageFrameType, covering fifteen constants numbered 1 to 15
 * in the order listed, with every other constant left at 0.
 */
package app.group;

import io.galrano.models.MessageFrameType;

/**
 * Maps MessageFrameType ordinals to the case numbers used by switch statements.
 */
public abstract class ReceiveFrameTypeSwitchMap {
    /**
     * The numbering differs from FrameTypeSwitchMap: REMOVE_MEMBER reads 1 here but 18 there, and
     * MESSAGE reads 3 here but 26 there, so each table serves only its own switch.
     */
    public static final int[] $SwitchMap$io$galrano$models$MessageFrameType;

    static {
        int[] map = new int[MessageFrameType.values().length];
        // A constant missing from the enum at run time raises NoSuchFieldError, which is swallowed
        // so that its slot simply stays 0.
        try {
            map[MessageFrameType.REMOVE_MEMBER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.RECOVER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.MESSAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.APP_BACKGROUND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.WELCOME.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REWELCOME.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.EXT_WELCOME.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.EXT_ADD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.ADD_MEMBERS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REMOVE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REMOVE_MSG.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REMOVE_REPLY.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.NEW_DATA_KEY.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.SCHEME_CHANGE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            map[MessageFrameType.REMOVE_MEMBER_REQ.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$galrano$models$MessageFrameType = map;
    }
}
