package fragment.strictmode;

import i0.A_2;

public final class FragmentReuseViolation extends FragmentViolation {
    /**
     * The message comes entirely from the caller; no wording is built here.
     */
    public FragmentReuseViolation(A_2 baseFragment, String str) {
        super(baseFragment, str);
    }
}
