package app.group;

/**
 * Holds the resume state for GroupService.load between suspensions.
 */
public final class LoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int label;

    public Object result;

    public final GroupService service;

    public LoadContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = groupService;
    }

    // Stores the result, flags the continuation as resumed and re-enters the suspended call.
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells load it is being resumed rather than called afresh.
        this.label |= Integer.MIN_VALUE;
        return this.service.load(null, this);
    }
}
