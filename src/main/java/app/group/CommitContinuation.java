/*
 * Continuation for ProtocolService.addMembers whose public fields keep the members list, group
 * state, ratchet tree and frame across a suspension.
 */
package app.group;

import io.galrano.models.MessageFrame;

import java.util.List;


import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CommitContinuation extends ContinuationImpl {
    public Object input;
    public Object result;
    public int label;
    public List members;
    public ContinuationMarker groupState;
    public RatchetTree ratchetTree;
    public MessageFrame frame;
    public int state;
    public final ProtocolService owner;

    public CommitContinuation(ProtocolService $owner, Continuation $completion) {
        super($completion);
        this.owner = $owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Stores the resumed value in input rather than result, sets the top bit of label, then
        // re-enters addMembers with null arguments and this object.
        this.input = $result;
        this.label |= Integer.MIN_VALUE;
        return owner.addMembers(null, null, null, this);
    }
}
