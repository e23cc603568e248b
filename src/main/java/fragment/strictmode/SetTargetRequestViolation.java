package fragment.strictmode;

import i0.A_2;

public final class SetTargetRequestViolation extends FragmentRequestViolation {
    /**
     * The caller supplies the message; i is passed on unchanged to FragmentRequestViolation.
     */
    public SetTargetRequestViolation(int i, A_2 baseFragment, String str) {
        super(i, baseFragment, str);
    }
}
