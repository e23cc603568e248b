/*
 * Continuation for ProtocolService.processAddMembers that keeps a service reference, frame and
 * group state across a suspension.
 */
package app.group;

import io.galrano.models.MessageFrame;



import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RemoveContinuation extends ContinuationImpl {
    public ProtocolService context;
    public MessageFrame frame;
    public ContinuationMarker groupState;
    public Object result;
    public int state;
    public final ProtocolService owner;

    public RemoveContinuation(ProtocolService $owner, Continuation $completion) {
        super($completion);
        this.owner = $owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Saves the resumed value, sets the top bit of state and re-enters processAddMembers with
        // null arguments and this object.
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        return owner.processAddMembers(null, null, this);
    }
}
