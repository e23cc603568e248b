package app.group;

/**
 * Resume state for GroupService.send; pending is kept while the call is suspended.
 */
public final class SendContinuation extends t3.c_2 {

    public int label;

    public Object result;

    public Q4.F_2 pending;

    public final GroupService service;

    public SendContinuation(GroupService groupService, r3.e_2 continuation) {
        super(continuation);
        this.service = groupService;
    }

    // Stores the result, flags the continuation as resumed and re-enters the suspended call.
    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // The sign bit tells send it is resuming with the stored result.
        this.label |= Integer.MIN_VALUE;
        return this.service.send(null, null, this);
    }
}
