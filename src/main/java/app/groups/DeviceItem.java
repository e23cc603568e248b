/*
 * Wraps one device row for the group membership screens. The row carries a Device, a group
 * DeviceMembership, or both, plus flags for enabled, selected and already-in-tree. getDeviceId
 * prefers the device's own id and falls back to the membership's. supportsPki says whether the
 * device carries the key a group's PKI needs, and isCandidate and getDeviceID only forward to
 * these two.
 */
package app.groups;

import io.galrano.models.Device;
import io.galrano.models.DeviceMembership;
import io.galrano.models.GroupPKI;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceItem {
    public Device device;

    public final DeviceMembership deviceMembership;
    public boolean enabled;
    public boolean selected;
    /** The device is in the group's tree already. */
    public boolean existingDevice;

    public DeviceItem(Device device, DeviceMembership deviceMembership, boolean selected, boolean enabled) {
        this.device = device;
        this.deviceMembership = deviceMembership;
        this.selected = selected;
        this.enabled = enabled;

        if (device != null) {
            device.getPublicKey();
        }
    }

    public final String getDeviceId() {
        Device device = this.device;
        if (device != null) {
            String _id = device.get_id();
            if (_id != null) {
                return _id;
            }
        }
        // Reached when the device is null or has a null id; for example, with no device but a
        // membership present, the membership's id is returned.
        DeviceMembership deviceMembership = this.deviceMembership;
        if (deviceMembership == null) {
            // With neither a usable device id nor a membership, a checked Exception escapes
            // through sneakyThrow even though this method declares none.
            throw sneakyThrow(new Exception("No device ID"));
        }
        return deviceMembership.get_id();
    }

    public final boolean supportsPki(GroupPKI pki) {
        Intrinsics.checkNotNullParameter(pki, "pki");
        // p256 needs the device's public key and crystals its Kyber key; any other PKI, or a null
        // device, gives false.
        if (pki == GroupPKI.p256) {
            Device device = this.device;
            if ((device != null ? device.getPublicKey() : null) != null) {
                return true;
            }
        }
        if (pki == GroupPKI.crystals) {
            Device device2 = this.device;
            if ((device2 != null ? device2.getKyberKey() : null) != null) {
                return true;
            }
        }
        return false;
    }

    public final String getDeviceID() {
        return getDeviceId();
    }

    /** The device can be selected for a group of this PKI (it has the key the PKI needs). */
    public final boolean isCandidate(GroupPKI pki) {
        return supportsPki(pki);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
