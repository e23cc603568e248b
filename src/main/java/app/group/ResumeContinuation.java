package app.group;

public final class ResumeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object owner;
    public Object session;
    public boolean flag;
    public Object input;
    public int resumeLabel;
    public final GroupService service;

    public ResumeContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Resume flag; removeGroup reads the saved owner, session and flag from this object
        // instead of the null and false arguments.
        this.resumeLabel |= Integer.MIN_VALUE;
        return this.service.removeGroup(null, false, this);
    }
}
