/*
 * Keeps the suspended state of a GroupService.handleGroupChange call: two untyped locals plus the
 * resume value and the label of the next step.
 */
package app.group;


public final class MembershipContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object result;
    public int label;
    public final GroupService this$0;

    public MembershipContinuation2(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks this re-entry into handleGroupChange as a resumption of the
        // stored frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.handleGroupChange(null, this);
    }
}
