package app.group;

/**
 * Saved state for drainQueue, which is static and takes the dispatcher explicitly.
 */
public final class RefreshContinuation extends t3.c_2 {
    public GroupDispatcher L$0;
    public Q4.z_2 L$1;
    public Object result;
    public int label;
    public final GroupDispatcher this$0;

    public RefreshContinuation(GroupDispatcher groupDispatcher, r3.e_2 continuation) {
        super(continuation);
        this.this$0 = groupDispatcher;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // The sign bit marks a resume so drainQueue reuses this object.
        this.label |= Integer.MIN_VALUE;
        return GroupDispatcher.drainQueue(this.this$0, null, this);
    }
}
