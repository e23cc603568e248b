/*
 * Sizes a bit field to hold the highest index of an enum entry array. It then decodes an int of
 * flags into the entry whose getNumber() equals that field's value.
 */
package app.metadata;

import kotlin.reflect.jvm.internal.impl.protobuf.Internal.EnumLite;

/**
 * A flag field holding one of the given enum entries, matched by number.
 */
public final class EnumFlag extends FlagField {
    public final EnumLite[] enumEntries;

    public EnumFlag(int offset, EnumLite[] enumEntries) {
        super(offset, bitWidthOf(enumEntries));
        this.enumEntries = enumEntries;
    }

    private static int bitWidthOf(EnumLite[] enumEntries) {
        if (enumEntries == null) {
            throw new IllegalArgumentException("Argument for @NotNull parameter 'enumEntries' of kotlin/reflect/jvm/internal/impl/metadata/deserialization/Flags$EnumLiteFlagField.bitWidth must not be null");
        }

        // The width is the position of the highest set bit of length-1: 5 entries give 4 (binary
        // 100) and width 3. A single entry is forced to width 1, and an empty array gives -1,
        // whose bit 31 is set, so width 32.
        final int maxValue = enumEntries.length - 1;
        if (maxValue == 0) {
            return 1;
        }

        int bit = 31;
        while (bit >= 0) {
            if ((maxValue & (1 << (bit))) != 0) {
                return bit + 1;
            }
            bit--;
        }
        throw new IllegalStateException("Empty enum: " + enumEntries.getClass());
    }

    public final Object getEnum(int flags) {
        // With offset 2 and width 3, flags 0b10110 masks to 0b10100 and shifts to 5. Entries are
        // matched by number, not array position, and null is returned when none has number 5.
        final int value = (flags & (((1 << (bitWidth)) - 1) << (offset))) >> (offset);
        for (final EnumLite enumEntry : this.enumEntries) {
            if (enumEntry.getNumber() == value) {

                return enumEntry;
            }
        }
        return null;
    }
}
