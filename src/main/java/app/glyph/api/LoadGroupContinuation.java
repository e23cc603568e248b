package app.glyph.api;

import N2.e_2;
import t3.ContinuationImpl;
import r3.Continuation;

/**
 * Holds the suspended state of refreshToken between resumptions.
 */
public final class LoadGroupContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public ApiClient owner1;
    public e_2 request;
    public final ApiClient repository;
    public LoadGroupContinuation(ApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells refreshToken it is resuming this frame rather than starting a
        // new call.
        this.label |= Integer.MIN_VALUE;
        return repository.refreshToken(null, this);
    }
}
