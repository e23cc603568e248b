/*
 * Continuation for ProtocolService.externalJoin whose fields keep the ratchet tree and frame
 * across a suspension; context is the service it resumes on.
 */
package app.group;

import io.galrano.models.MessageFrame;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FrameSendContinuation2 extends ContinuationImpl {
    public RatchetTree ratchetTree;
    public MessageFrame frame;
    public Object result;
    public int state;
    public final ProtocolService context;

    public FrameSendContinuation2(ProtocolService context, Continuation $completion) {
        super($completion);
        this.context = context;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Saves the resumed value, sets the top bit of state and re-enters externalJoin with null
        // arguments and this object.
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        return context.externalJoin(null, null, null, this);
    }
}
