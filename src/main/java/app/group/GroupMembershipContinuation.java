/*
 * Continuation object for the static suspend method GroupService.addDevice, holding the tag, name,
 * group id and membership.
 */
package app.group;

import io.galrano.models.GroupMembership;

public final class GroupMembershipContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GroupService service;
    public String tag;
    public String name;
    public String groupId;
    public GroupMembership membership;
    /**
     * A separate int from resumeLabel2; invokeSuspend here neither reads nor changes it.
     */
    public int resumeLabel;
    public Object input;
    public int resumeLabel2;
    public final GroupService service2;

    public GroupMembershipContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service2 = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Only resumeLabel2 gets the resume flag in its sign bit.
        this.resumeLabel2 |= Integer.MIN_VALUE;
        // Calls the static addDevice with the captured service, null arguments and this
        // continuation.
        return GroupService.addDevice(this.service2, null, null, null, null, this);
    }
}
