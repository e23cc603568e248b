package fragment.strictmode;

import android.view.ViewGroup;

import i0.A_2;

import l1.b_2;

public final class FragmentTagViolation extends FragmentViolation {
    // i == 1 reports a container that is not a FragmentContainerView, any other value a <fragment> tag use
    public FragmentTagViolation(A_2 baseFragment, ViewGroup viewGroup, int i) {
        // super() must run first in Java, so the message is built before the container check.
        super(baseFragment, i != 1 ? "Attempting to use <fragment> tag to add fragment " + baseFragment + " to container " + viewGroup : "Attempting to add fragment " + baseFragment + " to container " + viewGroup + " which is not a FragmentContainerView");
        if (i == 1) {
            // The container is checked only when i == 1, the message that names it.
            b_2.s(viewGroup, "container");
        }
    }

    public FragmentTagViolation(A_2 baseFragment, String str) {
        super(baseFragment, str);
    }
}
