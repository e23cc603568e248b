/*
 * Keeps the suspended state of a GroupStore.runInTransaction call, saving a Kotlin Ref.ObjectRef
 * so that a value assigned inside the transaction block stays reachable after suspension.
 */
package app.group;

public final class ProcessContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlin.jvm.internal.Ref.ObjectRef L$0;
    public Object result;
    public int label;
    public final GroupStore this$0;

    public ProcessContinuation(GroupStore groupStore, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = groupStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit on label makes runInTransaction resume with the saved reference
        // instead of starting a new transaction call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.runInTransaction(null, null, this);
    }
}
