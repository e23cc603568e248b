package app.group;

public final class SessionResultContinuation extends t3.h_2 implements y3.c_2 {
    public Object session;

    public SessionResultContinuation(int i, r3.e_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        SessionResultContinuation copy = new SessionResultContinuation(2, continuation);
        copy.session = obj;
        return copy;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        // Binds the session to a fresh copy and runs it at once with the unit value.
        return ((SessionResultContinuation) b((RatchetTree) obj, (r3.e_2) obj2)).k(o3.u_2.a);
    }

    @Override
    public final Object k(Object obj) {
        s3.a_2 coroutineSingletons = s3.a_2.COROUTINE_SUSPENDED;
        k1.c_2.z(obj);
        RatchetTree ratchetTree = (RatchetTree) this.session;
        // A null session passes through unchanged; otherwise it is marked out of sync and
        // returned.
        if (ratchetTree != null) {
            ratchetTree.outOfSync = true;
        }
        return ratchetTree;
    }
}
