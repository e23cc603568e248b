/*
 * Final request violation that forwards its int, fragment and message to FragmentRequestViolation.
 */
package fragment.strictmode;

import androidx.fragment.app.Fragment;

public final class SetTargetRequestViolation extends FragmentRequestViolation {
    public SetTargetRequestViolation(int i, Fragment baseFragment, String str) {
        super(i, baseFragment, str);
    }
}
