/*
 * Suspend lambda of arity 2 that prepares a RatchetTree as a fresh member. It clears the data
 * secrets and resumption secrets to new empty lists, drops the group keys, marks the tree joined,
 * and returns the same tree.
 */
package app.group;

import java.util.ArrayList;

public final class SessionInitContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object session;

    public SessionInitContinuation(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    /** GroupFetch's instance: the lambda not yet started, whose create makes the copy that runs on a tree. */
    public SessionInitContinuation() {
        this(2, null);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each run gets its own instance, so two runs never share the session field.
        SessionInitContinuation copy = new SessionInitContinuation(2, continuation);
        copy.session = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a copy for this tree and runs its body right away with Unit. The body never
        // suspends, so it finishes in this single pass.
        return ((SessionInitContinuation) create((RatchetTree) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown here, before the tree is touched.
        kotlin.ResultKt.throwOnFailure(obj);
        RatchetTree peer = (RatchetTree) this.session;
        if (peer == null) {
            // A null tree is passed through as null with nothing reset.
            return null;
        }
        // New lists are created here rather than the existing ones being cleared, so any list held
        // elsewhere keeps its old contents.
        peer.setDataSecrets(new ArrayList());
        peer.setResumptionSecrets(new ArrayList());
        peer.setGroupKeys(null);
        peer.setJoined(true);
        return peer;
    }
}
