package fragment.strictmode;

import i0.A_2;

public final class SetUserVisibleHintViolation extends FragmentViolation {
    /**
     * Carries only the fragment and the caller's message; it adds no fields.
     */
    public SetUserVisibleHintViolation(A_2 baseFragment, String str) {
        super(baseFragment, str);
    }
}
