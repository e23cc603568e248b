package app.group;

/**
 * A two-argument coroutine body that builds the local device for the current user id.
 */
public final class PendingStateCoroutine extends t3.h_2 implements y3.c_2 {
    public final GroupService this$0;

    public PendingStateCoroutine(GroupService groupService, r3.e_2 continuation) {
        super(2, continuation);
        this.this$0 = groupService;
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        // Makes a fresh instance for each launch so no state is shared between runs.
        return new PendingStateCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((PendingStateCoroutine) b((Q4.z_2) obj, (r3.e_2) obj2)).k(o3.u_2.a);
    }

    @Override
    public final Object k(Object obj) {
        s3.a_2 coroutineSuspended = s3.a_2.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result holds a failure before any work is done.
        k1.c_2.z(obj);
        // Never suspends; it returns the built device directly.
        return this.this$0.buildLocalDevice(this.this$0.getUserIdOrEmpty());
    }
}
