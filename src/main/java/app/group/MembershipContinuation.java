/*
 * Continuation object for the static GroupService.addMemberToGroup, holding the service, device,
 * group, tag and membership.
 */
package app.group;

import io.galrano.models.Device;
import io.galrano.models.DeviceMembership;
import io.galrano.models.Group;

public final class MembershipContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GroupService service;
    public Device device;
    public Group group;
    public String tag;
    public DeviceMembership membership;
    public Object input;
    public int resumeLabel;
    public final GroupService service2;

    public MembershipContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service2 = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // The OR flags a resume in the sign bit and leaves the existing label bits in place.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Calls addMemberToGroup again with the captured service, null and false arguments, and
        // this continuation.
        return GroupService.addMemberToGroup(this.service2, null, null, null, false, this);
    }
}
