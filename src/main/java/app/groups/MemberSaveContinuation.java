/*
 * Continuation passed to GroupsViewModel.resetGroupFlags. resumeStep stores the resumed value and
 * sets the flag bit in stateFlags. It then calls resetGroupFlags again with null and this object,
 * and returns that call's result.
 */
package app.groups;

import coroutines.SuspendContinuation;
import suspension.ResumeCallback;

public final class MemberSaveContinuation extends SuspendContinuation {
    public MembershipHolder repo;
    public Object value;
    public int stateFlags;
    public final GroupsViewModel owner;

    public MemberSaveContinuation(GroupsViewModel owner, ResumeCallback continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object resumeStep(Object value) {
        this.value = value;
        // the sign bit marks this call as a resumption of the suspended method
        this.stateFlags |= Integer.MIN_VALUE;
        return owner.resetGroupFlags(null, this);
    }
}
