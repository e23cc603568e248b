/*
 * Runs as a two-argument suspend block on a CoroutineScope whose only work is to build the local
 * device for the current user id through the owning GroupService. It returns its result directly
 * and never suspends.
 */
package app.group;

public final class PendingStateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final GroupService this$0;

    public PendingStateCoroutine(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = groupService;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each launch gets a new instance bound to the same GroupService and the given
        // continuation, so separate runs share no block state.
        return new PendingStateCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the block from a fresh instance, passing Unit as the initial result because there
        // is no earlier step to resume from.
        return ((PendingStateCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown here, before any work is done.
        kotlin.ResultKt.throwOnFailure(obj);
        // Uses getUserIdOrEmpty rather than a nullable id, so buildLocalDevice always gets a
        // string even when no user id is known.
        return this.this$0.buildLocalDevice(this.this$0.getUserIdOrEmpty());
    }
}
