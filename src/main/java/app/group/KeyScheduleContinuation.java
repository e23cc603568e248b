/*
 * Continuation for GroupStore.listAllGroups holding just the resumed value and a state label.
 */
package app.group;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class KeyScheduleContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final GroupStore owner;

    public KeyScheduleContinuation(GroupStore $owner, Continuation $completion) {
        super($completion);
        this.owner = $owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Sets the top bit of state before re-entering listAllGroups with this object.
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        return owner.listAllGroups(this);
    }
}
