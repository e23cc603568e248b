package listeners;

import android.widget.CompoundButton;

import app.groups.DeviceItem;

/**
 * A device row's checkbox (kind 1): the device is selected for the group, and the row keeps
 * showing it checked (the box shows enabled) when it is bound again.
 */
public final class DeviceCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final DeviceItem item;

    public DeviceCheckListener(int kind, DeviceItem item) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        item.selected = checked;
        // enabled always follows checked, so unchecking a device also clears enabled on its item.
        item.enabled = checked;
    }
}
