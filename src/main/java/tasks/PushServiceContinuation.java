/*
 * Continuation for PushService.processMessage that holds a retry count, a resume label and several
 * slots of saved data; when resumed, it stores the incoming result and calls processMessage again
 * with null arguments and itself as the continuation.
 */
package tasks;

import io.galrano.app.PushService;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PushServiceContinuation extends ContinuationImpl {
    public int retryCount;
    public Object result;
    public int label;
    public PushService pushService;
    public String channel;
    public Object message;
    public String subscription;
    public Object payload;
    public Object token;
    public Object response;
    public Object body;
    public Object entry;
    public Object item;
    public boolean retried;
    /**
     * The instance resumed on; pushService above is a separate, mutable slot.
     */
    public final PushService service;

    public PushServiceContinuation(PushService pushService, Continuation continuation) {
        super(continuation);
        this.service = pushService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks that the suspended call is being resumed
        this.label |= 0x80000000;
        return this.service.processMessage(null, null, null, this);
    }
}
