package app.visibility;

import P3.n0_2;
import P3.o0_2;
import P3.p0_2;
import P3.s0_2;
import P3.t0_2;

import q3.f_2;

/**
 * Shared instance PACKAGE, built with internal set to false.
 */
public final class PackageVisibility extends t0_2 {
    public static final PackageVisibility PACKAGE;

    public PackageVisibility(String token, boolean internal) {
        super(token, internal);
    }

    static {
        PACKAGE = new PackageVisibility("package", false);
    }

    @Override
    public final t0_2 c() {
        return p0_2.c;
    }

    @Override
    public final String b() {
        return "public/*package*/";
    }

    /**
     * Returns 0 for itself, 1 when the argument is n0_2.c or o0_2.c, and -1 for everything else.
     */
    @Override
    public final Integer a(t0_2 what) {
        l1.b_2.s(what, "visibility");

        if (this == what) {
            return 0;
        }

        f_2 defaults = s0_2.a;

        if (what != n0_2.c && what != o0_2.c) {
            return -1;
        } else {
            return 1;
        }
    }
}
