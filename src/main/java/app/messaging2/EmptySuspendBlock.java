/*
 * Implements a suspending lambda over a CoroutineScope that does no work. create builds a fresh
 * instance for each call, invoke runs that instance at once, and invokeSuspend only rethrows a
 * failed result before returning Unit.
 */
package app.messaging2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class EmptySuspendBlock extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * create always passes an arity of 2, matching the scope and continuation that Function2
     * receives.
     */
    public EmptySuspendBlock(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return new EmptySuspendBlock(2, continuation);
    }

    /**
     * The scope value is not used, and the return value of invokeSuspend is dropped, so a caller
     * always gets Unit unless an exception is thrown.
     */
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        EmptySuspendBlock block = (EmptySuspendBlock) create(coroutineScope, continuation);
        Unit unit = Unit.INSTANCE;
        block.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resumed value holds a failure, throwOnFailure throws its exception here instead
        // of returning Unit.
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }
}
