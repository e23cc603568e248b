package bindings;

import com.google.android.material.chip.Chip;

/** Holds a member chip of the new direct message screen. */
public final class ChipHolder {
    public final Chip chip;

    /**
     * This wraps the given chip, and the reference cannot change afterwards.
     */
    public ChipHolder(Chip chip) {
        this.chip = chip;
    }
}
