package app.visibility;

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities;
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility;

/**
 * Unlike the other two visibilities, this class does not override compareTo(), so comparisons keep the
 * Visibility behaviour.
 */
public final class ProtectedStaticVisibility extends Visibility {
    public static final ProtectedStaticVisibility PROTECTED_STATIC;

    public ProtectedStaticVisibility(String token, boolean internal) {
        super(token, internal);
    }

    static {
        PROTECTED_STATIC = new ProtectedStaticVisibility("protected_static", true);
    }

    @Override
    public final Visibility normalize() {
        return Visibilities.Protected.INSTANCE;
    }

    @Override
    public final String getInternalDisplayName() {
        return "protected/*protected static*/";
    }
}
