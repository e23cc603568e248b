/*
 * Holds the suspended state of SettingsViewModel.removePlatformAuth and calls it again when
 * resumed.
 */
package app.settings.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RemovePlatformAuthContinuation extends ContinuationImpl {
    public Object savedState;
    public int savedIndex;
    public final /* synthetic */ SettingsViewModel owner;
    public int resumeLabel;
    public Object result;

    public RemovePlatformAuthContinuation(SettingsViewModel onDeviceListener, Continuation continuation) {
        super(continuation);
        this.owner = onDeviceListener;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of resumeLabel and keeps its low bits, so 1 becomes 0x80000001.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Re-enters with 0 as the first argument and this continuation; its return value is passed
        // straight back.
        return owner.removePlatformAuth(0, this);
    }
}
