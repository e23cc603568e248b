package app.group;

/**
 * Saved state for processServerRequest; it keeps no locals, only result and label.
 */
public final class GroupStateContinuation extends t3.c_2 {
    public Object result;
    public int label;
    public final GroupService this$0;

    public GroupStateContinuation(GroupService groupService, r3.e_2 continuation) {
        super(continuation);
        this.this$0 = groupService;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so processServerRequest reuses this object instead of
        // making a new one.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processServerRequest(null, this);
    }
}
