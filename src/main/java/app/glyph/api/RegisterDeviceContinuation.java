package app.glyph.api;

import io.galrano.models.GroupPKI;

/**
 * Continuation state for registerDevice, keeping the client and the GroupPKI across suspension.
 */
public final class RegisterDeviceContinuation extends t3.c_2 {
    public ApiClient L$0;
    public GroupPKI L$1;
    public Object result;
    public int label;
    public final ApiClient service;

    public RegisterDeviceContinuation(ApiClient service, r3.e_2 continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        // Null arguments are passed because the resumed call reads its state from this
        // continuation.
        return service.registerDevice(null, null, null, this);
    }
}
