package chips;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

/** A member chip's check change: nothing in the tree acts on it; the chip only shows the member. */
public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Fragment fragment;

    public ChipCheckedListener(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Empty: toggling a chip never changes the member list or the fragment.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
    }
}
