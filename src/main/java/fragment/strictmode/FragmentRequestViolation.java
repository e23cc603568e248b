package fragment.strictmode;

import i0.A_2;

/**
 * Common parent of the retain-instance, target-fragment and set-target-request violations.
 */
public abstract class FragmentRequestViolation extends FragmentViolation {
    public FragmentRequestViolation(int i, A_2 baseFragment, String str) {
        super(baseFragment, str);
    }
}
