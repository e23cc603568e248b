package viewmodel;

import l1.Intrinsics;

/**
 * Mutable {@link CreationExtras} that starts with the entries of another extras object.
 */
public final class MutableCreationExtras extends CreationExtras {

    /**
     * Copies all entries of {@code initialExtras} into this object.
     *
     * @param initialExtras The {@link CreationExtras} object to initialize from.
     */
    public MutableCreationExtras(CreationExtras initialExtras) {
        Intrinsics.s(initialExtras, "initialExtras");
        // Entries are copied, so later changes to this object leave initialExtras as it was.
        a.putAll(initialExtras.a);
    }

    // starts from the empty extras
    public MutableCreationExtras(int unused) {
        this(EmptyExtras.INSTANCE);
    }
}
