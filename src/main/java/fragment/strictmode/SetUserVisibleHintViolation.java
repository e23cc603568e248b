/*
 * Final violation that passes its fragment and message unchanged to FragmentViolation's
 * constructor.
 */
package fragment.strictmode;

import androidx.fragment.app.Fragment;

public final class SetUserVisibleHintViolation extends FragmentViolation {
    public SetUserVisibleHintViolation(Fragment baseFragment, String str) {
        super(baseFragment, str);
    }
}
