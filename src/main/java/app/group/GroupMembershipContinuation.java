package app.group;

import io.galrano.models.GroupMembership;

public final class GroupMembershipContinuation extends t3.c_2 {
    public GroupService service;
    public String tag;
    public String name;
    public String groupId;
    public GroupMembership membership;
    public int resumeLabel;
    public Object input;
    public int resumeLabel2;
    public final GroupService service2;

    public GroupMembershipContinuation(GroupService groupService, r3.e_2 continuation) {
        super(continuation);
        this.service2 = groupService;
    }

    @Override
    public final Object k(Object obj) {
        this.input = obj;
        // The resume flag goes on resumeLabel2, not resumeLabel, which addDevice keeps for its own
        // state.
        this.resumeLabel2 |= Integer.MIN_VALUE;
        return GroupService.addDevice(this.service2, null, null, null, null, this);
    }
}
