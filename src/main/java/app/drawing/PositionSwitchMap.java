/*
 * Builds a static int table sized by QRCodeSquareType's constant count; slot 0 becomes 1 if
 * POSITION_PROBE resolves at runtime, and the rest stay 0.
 */
package app.drawing;

import qrcode.internals.QRCodeSquareType;

public abstract class PositionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[QRCodeSquareType.values().length];
        try {
            QRCodeSquareType probe = QRCodeSquareType.POSITION_PROBE;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
