/*
 * Continuation object for GroupService.addDeviceMembership. It holds the name, tag, group id,
 * label and dispatcher, and keeps the two key values in Ref.ObjectRef boxes.
 */
package app.group;


public final class GroupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GroupService service;
    public String name;
    public String tag;
    public String groupId;
    public String label;
    public GroupDispatcher device;
    /**
     * Ref.ObjectRef is Kotlin's mutable box for a local variable that is reassigned inside a
     * lambda.
     */
    public kotlin.jvm.internal.Ref.ObjectRef publicKey;
    public kotlin.jvm.internal.Ref.ObjectRef verifyKey;
    public Object input;
    public int resumeLabel;
    public final GroupService owner;

    public GroupContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Sets the sign bit to signal a resume and keeps the label bits.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Re-enters addDeviceMembership with null arguments and this continuation.
        return this.owner.addDeviceMembership(null, null, null, null, this);
    }
}
