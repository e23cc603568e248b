/*
 * Continuation for GroupStore.listGroupsForAccount that keeps only the resumed value and a state
 * label.
 */
package app.group;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PathSecretContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final GroupStore owner;

    public PathSecretContinuation(GroupStore $owner, Continuation $completion) {
        super($completion);
        this.owner = $owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Sets the top bit of state and re-enters listGroupsForAccount with a null argument and
        // this object.
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        return owner.listGroupsForAccount(null, this);
    }
}
