package app.group;

import java.util.ArrayList;

public final class SessionInitContinuation extends t3.h_2 implements y3.c_2 {
    public Object session;

    public SessionInitContinuation(int i, r3.e_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        SessionInitContinuation copy = new SessionInitContinuation(2, continuation);
        copy.session = obj;
        return copy;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((SessionInitContinuation) b((RatchetTree) obj, (r3.e_2) obj2)).k(o3.u_2.a);
    }

    @Override
    public final Object k(Object obj) {
        s3.a_2 coroutineSingletons = s3.a_2.COROUTINE_SUSPENDED;
        k1.c_2.z(obj);
        RatchetTree peer = (RatchetTree) this.session;
        // Null passes through; otherwise secrets are reset to empty lists, group keys cleared and
        // the peer marked joined before returning it.
        if (peer == null) {
            return null;
        }
        peer.dataSecrets = new ArrayList();
        peer.resumptionSecrets = new ArrayList();
        peer.groupKeys = null;
        peer.joined = true;
        return peer;
    }
}
