package app.settings.ui;

import android.view.View;

/**
 * Index 0 runs addPasskey, 1 runs startYubikey, and any other value runs startOTP.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final MfaDevicesAdapter owner;

    public final int index;

    public ActionClickListener(MfaDevicesAdapter onDeviceListener, int index) {
        this.index = index;
        this.owner = onDeviceListener;
    }

    @Override
    public void onClick(View it) {
        // Values other than 0 or 1 fall to startOTP.
        switch (index) {
            case 0:
                this.owner.addPasskey.invoke();
                break;
            case 1:
                this.owner.startYubikey.invoke();
                break;
            default:
                this.owner.startOTP.invoke();
        }
    }
}
