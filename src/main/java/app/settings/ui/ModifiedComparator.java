package app.settings.ui;

import java.util.Comparator;

/**
 * Compares device records by modification timestamp for descending sort.
 */
public final class ModifiedComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        // Arguments are swapped so newer modification times sort first; compareValues places nulls
        // before non-null values.
        return kotlin.comparisons.ComparisonsKt.compareValues(((DeviceItem) second).device.getModified(), ((DeviceItem) first).device.getModified());
    }
}
