package app.group;

public final class ResumeContinuation extends t3.c_2 {
    public Object owner;
    public Object session;
    public boolean flag;
    public Object input;
    public int resumeLabel;
    public final GroupService service;

    public ResumeContinuation(GroupService groupService, r3.e_2 continuation) {
        super(continuation);
        this.service = groupService;
    }

    @Override
    public final Object k(Object obj) {
        this.input = obj;
        // Resume flag; removeGroup reads the saved owner, session and flag from this object
        // instead of the null and false arguments.
        this.resumeLabel |= Integer.MIN_VALUE;
        return this.service.removeGroup(null, false, this);
    }
}
