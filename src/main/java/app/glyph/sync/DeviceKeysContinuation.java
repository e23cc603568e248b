package app.glyph.sync;

import io.galrano.models.Device;
import io.galrano.models.StoredKeys;

/**
 * Keeps the locals of getDeviceKeys across suspension points. The false passed on re-entry is not
 * the original flag, which is held in forceRefresh.
 */
public final class DeviceKeysContinuation extends t3.c_2 {
    public Object accountId;
    public Object userId;
    public Object token;
    public boolean forceRefresh;
    public Device device;
    public StoredKeys storedKeys;
    public Object value;
    public int state;
    public final GlyphClient repository;

    public DeviceKeysContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.getDeviceKeys(false, this);
    }
}
