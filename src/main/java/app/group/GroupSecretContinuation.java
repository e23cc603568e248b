/*
 * Continuation for ProtocolService.createGroup that keeps the ratchet tree across a suspension.
 */
package app.group;



import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GroupSecretContinuation extends ContinuationImpl {
    public RatchetTree ratchetTree;
    public Object result;
    public int state;
    public final ProtocolService context;

    public GroupSecretContinuation(ProtocolService context, Continuation $completion) {
        super($completion);
        this.context = context;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Saves the resumed value, sets the top bit of state and calls createGroup again with null
        // arguments and this object.
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        return context.createGroup(null, null, null, this);
    }
}
