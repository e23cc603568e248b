package app.group;

import io.galrano.models.ProtocolScheme;

/**
 * Resume state for GroupService.sync, keeping the group id, user id, scheme and session across
 * suspensions.
 */
public final class SyncContinuation extends t3.c_2 {
    public String groupId;
    public String userId;
    public ProtocolScheme scheme;

    public GroupDispatcher session;
    public z3.v_2 sender;
    public z3.v_2 recipient;

    public Object result;
    public int mask;
    public GroupService store;

    public final GroupService service;

    public SyncContinuation(GroupService groupService, r3.e_2 completion) {
        super(completion);
        this.service = groupService;
    }

    // Stores the result, flags the continuation as resumed and re-enters the suspended call.
    @Override
    public final Object k(Object result) {
        this.result = result;
        // The sign bit of mask marks a resumption; the three nulls stand in for arguments already
        // saved here.
        this.mask |= Integer.MIN_VALUE;
        return this.service.sync(null, null, null, this);
    }
}
