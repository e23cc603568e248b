package app.visibility;

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities;
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility;

public final class ProtectedPackageVisibility extends Visibility {
    public static final ProtectedPackageVisibility PROTECTED_AND_PACKAGE;

    public ProtectedPackageVisibility(String token, boolean internal) {
        super(token, internal);
    }

    static {
        PROTECTED_AND_PACKAGE = new ProtectedPackageVisibility("protected_and_package", true);
    }

    @Override
    public final Visibility normalize() {
        return Visibilities.Protected.INSTANCE;
    }

    @Override
    public final String getInternalDisplayName() {
        return "protected/*protected and package*/";
    }

    /**
     * Like PackageVisibility, except equality goes through Intrinsics.areEqual and Internal gets null instead
     * of a number.
     */
    @Override
    public final Integer compareTo(Visibility what) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(what, "visibility");

        if (kotlin.jvm.internal.Intrinsics.areEqual(this, what)) {
            return 0;
        }

        // Unboxing this null result into an int throws NullPointerException, so callers must check
        // for null before using the comparison as a number.
        if (what == Visibilities.Internal.INSTANCE) {
            return null;
        }

        Visibilities defaults = Visibilities.INSTANCE;

        if (what != Visibilities.Private.INSTANCE && what != Visibilities.PrivateToThis.INSTANCE) {
            return -1;
        } else {
            return 1;
        }
    }
}
