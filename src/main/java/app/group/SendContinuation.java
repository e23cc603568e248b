package app.group;

/**
 * Resume state for GroupService.send; pending is kept while the call is suspended.
 */
public final class SendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int label;

    public Object result;

    public kotlinx.coroutines.Deferred pending;

    public final GroupService service;

    public SendContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = groupService;
    }

    // Stores the result, flags the continuation as resumed and re-enters the suspended call.
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells send it is resuming with the stored result.
        this.label |= Integer.MIN_VALUE;
        return this.service.send(null, null, this);
    }
}
