package app.visibility;

import P3.k0_2;
import P3.n0_2;
import P3.o0_2;
import P3.p0_2;
import P3.s0_2;
import P3.t0_2;

import q3.f_2;

/**
 * Shared instance PROTECTED_AND_PACKAGE, built with internal set to true.
 */
public final class ProtectedPackageVisibility extends t0_2 {
    public static final ProtectedPackageVisibility PROTECTED_AND_PACKAGE;

    public ProtectedPackageVisibility(String token, boolean internal) {
        super(token, internal);
    }

    static {
        PROTECTED_AND_PACKAGE = new ProtectedPackageVisibility("protected_and_package", true);
    }

    @Override
    public final t0_2 c() {
        return p0_2.c;
    }

    @Override
    public final String b() {
        return "protected/*protected and package*/";
    }

    /**
     * Like PackageVisibility, except equality goes through l1.b_2.h and k0_2.c gets null instead
     * of a number.
     */
    @Override
    public final Integer a(t0_2 what) {
        l1.b_2.s(what, "visibility");

        if (l1.b_2.h(this, what)) {
            return 0;
        }

        if (what == k0_2.c) {
            return null;
        }

        f_2 defaults = s0_2.a;

        if (what != n0_2.c && what != o0_2.c) {
            return -1;
        } else {
            return 1;
        }
    }
}
