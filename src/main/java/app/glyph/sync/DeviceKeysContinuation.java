package app.glyph.sync;

import io.galrano.models.Device;
import io.galrano.models.StoredKeys;

/**
 * Keeps the locals of didLogin, which gets this device's keys, across suspension points. The false
 * passed on re-entry is not the original flag, which is held in forceRefresh.
 */
public final class DeviceKeysContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object accountId;
    public Object userId;
    public Object token;
    public boolean forceRefresh;
    public Device device;
    public StoredKeys storedKeys;
    public Object value;
    public int state;
    public final GlyphClient repository;

    public DeviceKeysContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.didLogin(false, this);
    }
}
