/*
 * Stores the label, result and saved values of a suspended call, and passes itself back on resume.
 */
package app.settings.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for SettingsViewModel.removeLocalGroup.
 */
public final class RemovePasskeyContinuation extends ContinuationImpl {
    public Object savedState;
    public int savedIndex;
    public final /* synthetic */ SettingsViewModel owner;
    public int resumeLabel;
    public Object result;

    public RemovePasskeyContinuation(SettingsViewModel onPasskeyListener, Continuation continuation) {
        super(continuation);
        this.owner = onPasskeyListener;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of resumeLabel and keeps its low bits, so 2 becomes 0x80000002.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Re-enters removeLocalGroup with 0 and this continuation; its return value is returned
        // unchanged.
        return owner.removeLocalGroup(0, this);
    }
}
