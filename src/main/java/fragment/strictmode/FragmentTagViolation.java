package fragment.strictmode;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentTagViolation extends FragmentViolation {
    // i == 1 reports a container that is not a FragmentContainerView, any other value a <fragment> tag use
    public FragmentTagViolation(Fragment baseFragment, ViewGroup viewGroup, int i) {
        // super() must run first in Java, so the message is built before the container check.
        super(baseFragment, i != 1 ? "Attempting to use <fragment> tag to add fragment " + baseFragment + " to container " + viewGroup : "Attempting to add fragment " + baseFragment + " to container " + viewGroup + " which is not a FragmentContainerView");
        if (i == 1) {
            // The container is checked only when i == 1, the message that names it.
            Intrinsics.checkNotNullParameter(viewGroup, "container");
        }
    }

    public FragmentTagViolation(Fragment baseFragment, String str) {
        super(baseFragment, str);
    }
}
