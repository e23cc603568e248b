package app.glyph.api;

import t3.ContinuationImpl;
import r3.Continuation;

/**
 * Holds the suspended state of renameGroup, including groupId, between resumptions.
 */
public final class DeleteGroupContinuation extends ContinuationImpl {
    public ApiClient owner1;
    public String groupId;
    public Object result;
    public int label;
    public final ApiClient repository;
    public DeleteGroupContinuation(ApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells renameGroup to resume this frame; the null arguments are not used
        // then.
        this.label |= Integer.MIN_VALUE;
        return this.repository.renameGroup(null, null, null, this);
    }
}
