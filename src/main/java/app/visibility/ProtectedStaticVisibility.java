package app.visibility;

import P3.p0_2;
import P3.t0_2;

/**
 * Unlike the other two visibilities, this class does not override a(), so comparisons keep the
 * t0_2 behaviour.
 */
public final class ProtectedStaticVisibility extends t0_2 {
    public static final ProtectedStaticVisibility PROTECTED_STATIC;

    public ProtectedStaticVisibility(String token, boolean internal) {
        super(token, internal);
    }

    static {
        PROTECTED_STATIC = new ProtectedStaticVisibility("protected_static", true);
    }

    @Override
    public final t0_2 c() {
        return p0_2.c;
    }

    @Override
    public final String b() {
        return "protected/*protected static*/";
    }
}
