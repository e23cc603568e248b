/*
 * Keeps the resume state of a GroupService.processServerRequest call; no locals are saved, only
 * the resume value and the label.
 */
package app.group;

public final class GroupStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final GroupService this$0;

    public GroupStateContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit on label makes processServerRequest continue from the recorded
        // label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processServerRequest(null, this);
    }
}
