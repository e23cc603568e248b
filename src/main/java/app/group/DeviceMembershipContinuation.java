/*
 * Continuation object for the static suspend method GroupService.ensureMember, holding the
 * service, device, tree, tag and membership in public fields.
 */
package app.group;

import io.galrano.models.Device;
import io.galrano.models.DeviceMembership;

public final class DeviceMembershipContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GroupService service;
    public Device device;
    public RatchetTree session;
    public String tag;
    public DeviceMembership membership;
    public Object input;
    public int resumeLabel;
    public final GroupService service2;

    public DeviceMembershipContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service2 = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // The sign bit marks a resume and the lower bits still hold the label.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Re-enters ensureMember through its static form with the captured service, null arguments
        // and this continuation.
        return GroupService.ensureMember(this.service2, null, null, null, this);
    }
}
