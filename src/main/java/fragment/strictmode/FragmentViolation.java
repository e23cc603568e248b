package fragment.strictmode;

import i0.A_2;

import l1.b_2;

/**
 * Extends RuntimeException, so it can be thrown without a throws clause.
 */
public abstract class FragmentViolation extends RuntimeException {
    public final A_2 fragment;

    public FragmentViolation(A_2 baseFragment, String str) {
        super(str);
        // The fragment is checked with b_2.s before it is stored in the final field.
        b_2.s(baseFragment, "fragment");
        this.fragment = baseFragment;
    }
}
