/*
 * Suspend lambda of arity 2 that marks a RatchetTree as out of sync and returns it. A null tree is
 * returned as null.
 */
package app.group;

public final class SessionResultContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object session;

    public SessionResultContinuation(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // create stores the tree in a new instance tied to the given continuation, leaving the
        // receiver unchanged.
        SessionResultContinuation copy = new SessionResultContinuation(2, continuation);
        copy.session = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once with Unit; nothing in it suspends, so the result is the tree
        // itself.
        return ((SessionResultContinuation) create((RatchetTree) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        RatchetTree ratchetTree = (RatchetTree) this.session;
        if (ratchetTree != null) {
            // Only this one flag changes, and the tree's secrets and keys stay as they were.
            ratchetTree.setOutOfSync(true);
        }
        return ratchetTree;
    }
}
