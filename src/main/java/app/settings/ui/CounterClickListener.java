package app.settings.ui;

import android.view.View;

/**
 * Index 0 swaps this row with the one before it; any other index reports this position to
 * removeCodeAuth.
 */
public final class CounterClickListener implements View.OnClickListener {
    public final int position;

    public final MfaDevicesAdapter owner;

    public final int index;

    public CounterClickListener(MfaDevicesAdapter onDeviceListener, int public_key, int index) {
        this.index = index;
        this.position = public_key;
        this.owner = onDeviceListener;
    }

    @Override
    public void onClick(View it) {
        switch (index) {
            case 0:
                // Passes the previous position together with this one
                Integer display = position - 1;
                Integer count = position;
                owner.removePortableKey.invoke(display, count);
                break;

            default:
                Integer delete = position;
                owner.removeCodeAuth.invoke(delete);
        }
    }
}
