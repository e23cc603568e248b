package fragment.strictmode;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Extends RuntimeException, so it can be thrown without a throws clause.
 */
public abstract class FragmentViolation extends RuntimeException {
    public final Fragment fragment;

    public FragmentViolation(Fragment baseFragment, String str) {
        super(str);
        // The fragment is checked with Intrinsics.checkNotNullParameter before it is stored in the final field.
        Intrinsics.checkNotNullParameter(baseFragment, "fragment");
        this.fragment = baseFragment;
    }
}
