/*
 * Sets a RatchetTree's group name to the topic given at construction and returns that tree,
 * without ever suspending. create copies the topic into a fresh instance and stores the first
 * argument in session; invokeSuspend rethrows a failed result first, then applies the name.
 */
package app.glyph.sync;

import app.group.RatchetTree;

public final class SubscribeSuspend extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object session;
    public final String topic;

    public SubscribeSuspend(String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.topic = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        SubscribeSuspend subscribeSuspend = new SubscribeSuspend(this.topic, continuation);
        subscribeSuspend.session = obj;
        return subscribeSuspend;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance, so separate calls never share session; a first
        // argument that is not a RatchetTree throws ClassCastException.
        return ((SubscribeSuspend) create((RatchetTree) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        RatchetTree ratchetTree = (RatchetTree) this.session;
        // A null session is returned as null, with no name set.
        if (ratchetTree != null) {
            ratchetTree.setGroupname(this.topic);
        }
        return ratchetTree;
    }
}
