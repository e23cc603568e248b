/*
 * Continuation for the static GroupService.processRemoveMember that keeps a service reference,
 * members, frame, ratchet tree and an iterator object across a suspension.
 */
package app.group;

import io.galrano.models.MessageFrame;

import java.util.Collection;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MembersContinuation extends ContinuationImpl {
    public Object state;
    public Object result;
    public int label;
    public GroupService owner;
    public Collection members;
    public MessageFrame frame;
    public RatchetTree ratchetTree;
    public Object iterator;
    public final GroupService owner2;

    public MembersContinuation(GroupService $owner, Continuation $completion) {
        super($completion);
        this.owner2 = $owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Here the resumed value goes into the Object field named state, while the int label gets
        // the top bit; owner2, not owner, is passed back in.
        this.state = $result;
        this.label |= Integer.MIN_VALUE;
        return GroupService.processRemoveMember(owner2, null, null, this);
    }
}
