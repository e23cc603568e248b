package app.group;

/**
 * Saved state for runInTransaction while it is suspended.
 */
public final class ProcessContinuation extends t3.c_2 {
    public z3.v_2 L$0;
    public Object result;
    public int label;
    public final GroupStore this$0;

    public ProcessContinuation(GroupStore groupStore, r3.e_2 continuation) {
        super(continuation);
        this.this$0 = groupStore;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so runInTransaction reuses this object instead of making a
        // new one.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.runInTransaction(null, null, this);
    }
}
