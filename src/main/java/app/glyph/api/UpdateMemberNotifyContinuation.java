package app.glyph.api;

import io.galrano.models.MemberNotifyOptions;
import t3.ContinuationImpl;
import r3.Continuation;

/**
 * Holds the suspended state of updateMemberNotify, including the options, between resumptions.
 */
public final class UpdateMemberNotifyContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public ApiClient owner1;
    public MemberNotifyOptions options;
    public final ApiClient repository;
    public UpdateMemberNotifyContinuation(ApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, so updateMemberNotify reads its state from this frame
        // and not from the nulls passed.
        this.label |= Integer.MIN_VALUE;
        return repository.updateMemberNotify(null, null, null, this);
    }
}
