package app.metadata;

/**
 * A one-bit flag field read as 'true' or 'false'.
 */
public final class BooleanFlag extends FlagField {
    public BooleanFlag(int offset) {
        super(offset, 1);
    }

    /**
     * Only the single bit at offset is tested; bitWidth is ignored. Offset 3 tests mask 8.
     */
    public final Boolean getBoolean(int flags) {
        return (flags & (1 << this.offset)) != 0;
    }

    public BooleanFlag(int offset, int bitWidth) {
        super(offset, bitWidth);
    }
}
