package app.glyph.api;

import t3.ContinuationImpl;
import r3.Continuation;

/**
 * Holds the suspended state of listGroupMembers, including groupId and name, between resumptions.
 */
public final class CreateGroupContinuation extends ContinuationImpl {

    public ApiClient owner1;

    public Integer groupId;
    public String name;

    public Object result;
    public final ApiClient repository;
    public int label;
    public CreateGroupContinuation(ApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells listGroupMembers it is resuming this frame.
        this.label |= Integer.MIN_VALUE;
        return repository.listGroupMembers(null, null, null, null, this);
    }
}
