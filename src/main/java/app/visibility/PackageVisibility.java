package app.visibility;

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities;
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility;

public final class PackageVisibility extends Visibility {
    public static final PackageVisibility PACKAGE;

    public PackageVisibility(String token, boolean internal) {
        super(token, internal);
    }

    static {
        // The constructor stays public, so other instances can exist beside PACKAGE; since the
        // zero case tests reference identity, such an instance compares to PACKAGE as -1.
        PACKAGE = new PackageVisibility("package", false);
    }

    @Override
    public final Visibility normalize() {
        return Visibilities.Protected.INSTANCE;
    }

    @Override
    public final String getInternalDisplayName() {
        return "public/*package*/";
    }

    /**
     * Returns 0 for itself, 1 when the argument is Private or PrivateToThis, and -1 for everything else.
     */
    @Override
    public final Integer compareTo(Visibility what) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(what, "visibility");

        if (this == what) {
            return 0;
        }

        Visibilities defaults = Visibilities.INSTANCE;

        if (what != Visibilities.Private.INSTANCE && what != Visibilities.PrivateToThis.INSTANCE) {
            return -1;
        } else {
            return 1;
        }
    }
}
