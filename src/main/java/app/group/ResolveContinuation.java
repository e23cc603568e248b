package app.group;

public final class ResolveContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GroupService service;
    public String tag;
    public String name;
    public GroupDispatcher device;
    public kotlin.jvm.internal.Ref.ObjectRef publicKey;
    public kotlin.jvm.internal.Ref.ObjectRef verifyKey;
    public Object input;
    public int resumeLabel;
    public final GroupService service2;

    public ResolveContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service2 = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // The sign bit tells loadGroup it is resuming this continuation, so its null arguments are
        // not read as real inputs.
        this.resumeLabel |= Integer.MIN_VALUE;
        return this.service2.loadGroup(null, null, this);
    }
}
