/*
 * Continuation for GroupService.onEncryptedMessage that keeps the incoming bytes, group and sender
 * ids, frame, ratchet tree and an iterator across a suspension.
 */
package app.group;

import io.galrano.models.MessageFrame;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WelcomeFrameContinuation extends ContinuationImpl {
    public byte[] bytes;
    public String groupId;
    public String senderId;
    public MessageFrame frame;
    public RatchetTree ratchetTree;
    public Iterator iterator;
    public Object result;
    public int state;
    public final GroupService owner;

    public WelcomeFrameContinuation(GroupService $owner, Continuation $completion) {
        super($completion);
        this.owner = $owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Saves the resumed value, sets the top bit of state, and re-enters onEncryptedMessage
        // with null arguments and this object as the continuation.
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        return owner.onEncryptedMessage(null, null, null, null, null, this);
    }
}
