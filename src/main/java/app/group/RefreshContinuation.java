/*
 * Keeps the suspended state of the static GroupDispatcher.drainQueue call, saving the dispatcher
 * and the CoroutineScope it runs in across suspension.
 */
package app.group;

public final class RefreshContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GroupDispatcher L$0;
    public kotlinx.coroutines.CoroutineScope L$1;
    public Object result;
    public int label;
    public final GroupDispatcher this$0;

    public RefreshContinuation(GroupDispatcher groupDispatcher, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = groupDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Because drainQueue is static, the owning dispatcher is passed as its first argument, and
        // the sign bit on label marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return GroupDispatcher.drainQueue(this.this$0, null, this);
    }
}
