package app.glyph.api;

import t3.ContinuationImpl;
import r3.Continuation;

/**
 * Holds the suspended state of getMember between resumptions.
 */
public final class RepositoryContinuation extends ContinuationImpl {
    public int label;
    public Object result;

    public ApiClient owner1;
    public final ApiClient repository;

    public RepositoryContinuation(ApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells getMember to resume this frame instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return repository.getMember(null, null, this);
    }
}
