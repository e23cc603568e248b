package app.glyph.sync;

import app.group.RatchetTree;

/**
 * A two-argument suspend lambda that stamps the captured topic as the group name of the tree it
 * receives.
 */
public final class SubscribeSuspend extends t3.h_2 implements y3.c_2 {
    public Object session;
    public final String topic;

    public SubscribeSuspend(String str, r3.e_2 continuation) {
        super(2, continuation);
        this.topic = str;
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        // Each invocation gets a fresh copy bound to its own argument, so concurrent calls never
        // share one session.
        SubscribeSuspend subscribeSuspend = new SubscribeSuspend(this.topic, continuation);
        subscribeSuspend.session = obj;
        return subscribeSuspend;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((SubscribeSuspend) b((RatchetTree) obj, (r3.e_2) obj2)).k(o3.u_2.a);
    }

    @Override
    public final Object k(Object obj) {
        s3.a_2 coroutineSingletons = s3.a_2.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result is a failure before the session is touched.
        k1.c_2.z(obj);
        RatchetTree ratchetTree = (RatchetTree) this.session;
        // A null tree is passed through unchanged.
        if (ratchetTree != null) {
            ratchetTree.setGroupname(this.topic);
        }
        return ratchetTree;
    }
}
