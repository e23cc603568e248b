/*
 * Keeps the suspended state of a GroupService.removeDeviceFromGroup call, saving the service, an
 * untyped value, a string and a RatchetTree across suspension, along with the resume value and the
 * label of the next step.
 */
package app.group;

public final class GroupLookupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GroupService L$0;
    public Object L$1;
    public String L$2;
    public RatchetTree L$3;
    public Object result;
    public int label;
    public final GroupService this$0;

    public GroupLookupContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks the call to removeDeviceFromGroup below as a resumption of
        // this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.removeDeviceFromGroup(null, null, this);
    }
}
