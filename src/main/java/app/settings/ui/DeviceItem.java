/*
 * Wraps one Device as a row of DeviceListAdapter's list.
 */
package app.settings.ui;

import io.galrano.models.Device;

public final class DeviceItem {
    public final Device device;

    public DeviceItem(Device device) {
        this.device = device;
    }
}
