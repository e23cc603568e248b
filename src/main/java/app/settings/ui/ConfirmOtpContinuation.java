/*
 * Holds the suspended state of SettingsViewModel.confirmOtp and calls it again when resumed.
 */
package app.settings.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfirmOtpContinuation extends ContinuationImpl {
    public Object savedState;
    public final /* synthetic */ SettingsViewModel owner;
    public int resumeLabel;
    public Object result;

    public ConfirmOtpContinuation(SettingsViewModel kt, Continuation continuation) {
        super(continuation);
        this.owner = kt;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of resumeLabel and keeps its low bits, so 1 becomes 0x80000001.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Re-enters confirmOtp with null as its first argument and this object as the
        // continuation.
        return owner.confirmOtp(null, this);
    }
}
