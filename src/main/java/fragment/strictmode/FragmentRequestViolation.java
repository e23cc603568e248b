/*
 * Abstract base for request-related fragment violations; passes fragment and message up to
 * FragmentViolation.
 */
package fragment.strictmode;

import androidx.fragment.app.Fragment;

public abstract class FragmentRequestViolation extends FragmentViolation {
    public FragmentRequestViolation(int i, Fragment baseFragment, String str) {
        super(baseFragment, str);
    }
}
