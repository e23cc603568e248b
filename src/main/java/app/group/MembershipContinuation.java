package app.group;

import io.galrano.models.Device;
import io.galrano.models.DeviceMembership;
import io.galrano.models.Group;

public final class MembershipContinuation extends t3.c_2 {
    public GroupService service;
    public Device device;
    public Group group;
    public String tag;
    public DeviceMembership membership;
    public Object input;
    public int resumeLabel;
    public final GroupService service2;

    public MembershipContinuation(GroupService groupService, r3.e_2 continuation) {
        super(continuation);
        this.service2 = groupService;
    }

    @Override
    public final Object k(Object obj) {
        this.input = obj;
        // The sign bit marks resumption so addMemberToGroup takes its device, group and membership
        // from these fields, not the null arguments.
        this.resumeLabel |= Integer.MIN_VALUE;
        return GroupService.addMemberToGroup(this.service2, null, null, null, false, this);
    }
}
