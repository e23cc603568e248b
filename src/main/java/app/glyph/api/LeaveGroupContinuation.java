package app.glyph.api;

import t3.ContinuationImpl;
import r3.Continuation;

/**
 * Holds the suspended state of getDevice between resumptions.
 */
public final class LeaveGroupContinuation extends ContinuationImpl {
    public ApiClient owner1;
    public Object result;
    public int label;
    public final ApiClient repository;
    public LeaveGroupContinuation(ApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells getDevice to resume this frame instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getDevice(null, this);
    }
}
