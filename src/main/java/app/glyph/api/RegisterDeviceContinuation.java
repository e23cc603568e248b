package app.glyph.api;

import io.galrano.models.GroupPKI;

/**
 * Continuation state for registerMoneypennyDevice, keeping the client and the GroupPKI across suspension.
 */
public final class RegisterDeviceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GlyphApiClient L$0;
    public GroupPKI L$1;
    public Object result;
    public int label;
    public final GlyphApiClient service;

    public RegisterDeviceContinuation(GlyphApiClient service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        // Null arguments are passed because the resumed call reads its state from this
        // continuation.
        return service.registerMoneypennyDevice(null, null, null, this);
    }
}
