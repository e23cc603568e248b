package fragment.strictmode;

import androidx.fragment.app.Fragment;

public final class TargetFragmentViolation extends FragmentRequestViolation {
    // i == 1 reports reading the target fragment, any other value reading the target request code
    public TargetFragmentViolation(Fragment baseFragment, int i) {
        // Passes 1 as the first argument, where RetainInstanceViolation passes 0.
        super(1, baseFragment, i != 1 ? "Attempting to get target request code from fragment " + baseFragment : "Attempting to get target fragment from fragment " + baseFragment);
    }
}
