/*
 * Continuation passed to GroupsViewModel.leaveGroup. resumeStep stores the value it is resumed
 * with in resultValue and sets the flag bit in stateFlags. It then re-enters leaveGroup with a
 * null first argument and this object, and returns whatever leaveGroup returns.
 */
package app.groups;

import io.galrano.models.GlyphException;
import io.galrano.models.GroupMembership;
import app.messaging.sync.GlyphMessageClient;
import coroutines.SuspendContinuation;
import suspension.ResumeCallback;

public final class MemberLoadContinuation extends SuspendContinuation {
    public MembershipHolder repo;

    public GlyphMessageClient flowCollector;
    public Object resultValue;
    public int stateFlags;
    public GroupMembership membership;
    public final GroupsViewModel owner;

    public MemberLoadContinuation(GroupsViewModel owner, ResumeCallback continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object resumeStep(Object result) throws GlyphException {
        this.resultValue = result;
        // the sign bit marks this call as a resumption of the suspended method
        this.stateFlags |= Integer.MIN_VALUE;
        return owner.leaveGroup(null, this);
    }
}
