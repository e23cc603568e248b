package app.settings.ui;

import android.view.View;

/**
 * Index 0 runs firstAction, 1 runs secondAction, and any other value runs thirdAction.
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
        // Values other than 0 or 1 fall to thirdAction.
        switch (index) {
            case 0:
                this.owner.firstAction.invoke();
                break;
            case 1:
                this.owner.secondAction.invoke();
                break;
            default:
                this.owner.thirdAction.invoke();
        }
    }
}
