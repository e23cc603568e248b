/*
 * Suspension state for ThreadRepository.resolveThread. On resume it saves the result and marks
 * label, then calls resolveThread again with null arguments and this object, which holds the
 * repository and the step recorded in label.
 */
package app.messages;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ThreadRepositoryContinuation extends ContinuationImpl {
    public ThreadRepository L$0;
    public Object L$1;
    public Object L$2;
    public int label;
    public final ThreadRepository repository;
    public Object result;

    public ThreadRepositoryContinuation(ThreadRepository repository2, Continuation continuation) {
        super(continuation);
        this.repository = repository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the continuation as resumed before re-entering the suspend method.
        this.label |= Integer.MIN_VALUE;
        return this.repository.resolveThread(null, null, this);
    }
}
