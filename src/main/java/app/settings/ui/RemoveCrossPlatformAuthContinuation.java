/*
 * Holds the suspended state of SettingsViewModel.removeCrossPlatformAuth and calls it again when
 * resumed.
 */
package app.settings.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RemoveCrossPlatformAuthContinuation extends ContinuationImpl {
    public Object savedState;
    public int savedIndex;
    public final /* synthetic */ SettingsViewModel owner;
    public int resumeLabel;
    public Object result;

    public RemoveCrossPlatformAuthContinuation(SettingsViewModel onPlatformListener, Continuation continuation) {
        super(continuation);
        this.owner = onPlatformListener;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of resumeLabel and keeps its low bits, so 1 becomes 0x80000001.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Re-enters with 0 as the first argument and this object as the continuation. The method's
        // return value becomes this call's result.
        return owner.removeCrossPlatformAuth(0, this);
    }
}
