package app.metadata;

/**
 * Describes a range within an int of flags: bitWidth bits starting at bit offset.
 */
public abstract class FlagField {
    public final int offset;
    public final int bitWidth;

    public FlagField(final int offset, final int bitWidth) {
        this.offset = offset;
        this.bitWidth = bitWidth;
    }

    /**
     * Returns a one-bit {@link BooleanFlag} at the offset right after the given flag field.
     */
    public static BooleanFlag nextField(FlagField flags) {
        // Places fields back to back. After a field at offset 2 with width 3, the next field
        // starts at bit 5.
        return new BooleanFlag(flags.offset + flags.bitWidth, 1);
    }

    public static BooleanFlag firstField() {
        return new BooleanFlag(0);
    }
}
