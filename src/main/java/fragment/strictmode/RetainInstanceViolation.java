package fragment.strictmode;

import androidx.fragment.app.Fragment;

public final class RetainInstanceViolation extends FragmentRequestViolation {
    // i == 1 reports setting the retain instance flag, any other value reading it
    public RetainInstanceViolation(Fragment baseFragment, int i) {
        // Passes 0 as the first argument; TargetFragmentViolation passes 1.
        super(0, baseFragment, i != 1 ? "Attempting to get retain instance for fragment " + baseFragment : "Attempting to set retain instance for fragment " + baseFragment);
    }
}
