package app.group;

public final class ResolveContinuation extends t3.c_2 {
    public GroupService service;
    public String tag;
    public String name;
    public GroupDispatcher device;
    public z3.v_2 publicKey;
    public z3.v_2 verifyKey;
    public Object input;
    public int resumeLabel;
    public final GroupService service2;

    public ResolveContinuation(GroupService groupService, r3.e_2 continuation) {
        super(continuation);
        this.service2 = groupService;
    }

    @Override
    public final Object k(Object obj) {
        this.input = obj;
        // The sign bit tells loadGroup it is resuming this continuation, so its null arguments are
        // not read as real inputs.
        this.resumeLabel |= Integer.MIN_VALUE;
        return this.service2.loadGroup(null, null, this);
    }
}
