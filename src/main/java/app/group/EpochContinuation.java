/*
 * Continuation for GroupStore.loadLatestKeys that keeps only the resumed value and a state label.
 */
package app.group;

import io.galrano.models.GlyphException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EpochContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final GroupStore owner;

    public EpochContinuation(GroupStore $owner, Continuation $completion) {
        super($completion);
        this.owner = $owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Resuming sets the top bit of state and re-enters loadLatestKeys with this object.
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        return owner.loadLatestKeys(this);
    }
}
