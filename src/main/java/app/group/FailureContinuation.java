/*
 * Holds the state of a suspended GroupService.handleFailure call, so that resuming the coroutine
 * re-enters handleFailure with this object as its continuation. That state is the caught
 * GlyphException, a code, a bit mask, the state label and a handler.
 */
package app.group;

import io.galrano.models.GlyphException;

public final class FailureContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object result;
    public GlyphException error;
    public Integer code;
    public int mask;
    public int label;

    public kotlin.jvm.functions.Function1 handler;
    public final GroupService service;

    public FailureContinuation(GroupService groupService, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.service = groupService;
    }

    // Stores the result, flags the continuation as resumed and re-enters the suspended call.
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing with Integer.MIN_VALUE sets only the sign bit and keeps the lower bits of label.
        this.label |= Integer.MIN_VALUE;
        return this.service.handleFailure(null, this);
    }
}
