/*
 * Continuation passed to MemberSyncController.sync. resumeStep saves the resumed value and sets
 * the flag bit. It then calls sync on the owning controller with false and this object, and
 * returns what sync returns.
 */
package app.groups;

import coroutines.SuspendContinuation;
import suspension.ResumeCallback;

public final class MemberUpdateContinuation extends SuspendContinuation {
    public MemberSyncController item;
    public Object value;
    public boolean isUpdating;
    public int stateFlags;
    public final MemberSyncController owner;

    public MemberUpdateContinuation(MemberSyncController memberSyncController, ResumeCallback continuation) {
        super(continuation);
        this.owner = memberSyncController;
    }

    @Override
    public final Object resumeStep(Object value) {
        this.value = value;
        // the sign bit marks this call as a resumption of the suspended method
        this.stateFlags |= Integer.MIN_VALUE;
        // The resumption always passes false, whatever the first call passed.
        return owner.sync(false, this);
    }
}
