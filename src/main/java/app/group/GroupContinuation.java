package app.group;

import io.galrano.models.GlyphException;

public final class GroupContinuation extends t3.c_2 {
    public GroupService service;
    public String name;
    public String tag;
    public String groupId;
    public String label;
    public GroupDispatcher device;
    public z3.v_2 publicKey;
    public z3.v_2 verifyKey;
    public Object input;
    public int resumeLabel;
    public final GroupService owner;

    public GroupContinuation(GroupService groupService, r3.e_2 continuation) {
        super(continuation);
        this.owner = groupService;
    }

    @Override
    public final Object k(Object obj) throws GlyphException {
        this.input = obj;
        // Resume flag; addDeviceMembership then reads the saved names, device and keys from this
        // object instead of the null arguments.
        this.resumeLabel |= Integer.MIN_VALUE;
        return this.owner.addDeviceMembership(null, null, null, null, this);
    }
}
