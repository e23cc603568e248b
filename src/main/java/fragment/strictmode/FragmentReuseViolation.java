/*
 * Violation carrying a fragment and message, built straight on FragmentViolation's constructor.
 */
package fragment.strictmode;

import androidx.fragment.app.Fragment;

public final class FragmentReuseViolation extends FragmentViolation {
    public FragmentReuseViolation(Fragment baseFragment, String str) {
        super(baseFragment, str);
    }
}
