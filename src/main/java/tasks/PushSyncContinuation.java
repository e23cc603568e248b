/*
 * Continuation for PushService.setup with slots for a device id, data, a message client, the last
 * result and a resume label; when resumed it stores the result and calls setup again with null
 * arguments and itself as the continuation.
 */
package tasks;

import app.messaging.sync.GlyphMessageClient;

import io.galrano.app.PushService;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PushSyncContinuation extends ContinuationImpl {
    public String deviceId;
    public Object data;
    public GlyphMessageClient request;
    public Object result;
    public int label;
    /**
     * The PushService instance that setup is invoked on when resumed.
     */
    public final PushService service;

    public PushSyncContinuation(PushService pushService, Continuation continuation) {
        super(continuation);
        this.service = pushService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks that the suspended call is being resumed
        this.label |= 0x80000000;
        PushService.Companion companion = PushService.Companion;
        return this.service.setup(null, null, this);
    }
}
