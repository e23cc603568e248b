/*
 * Resuming stores the delivered value in result, sets the sign bit of flags, and re-enters
 * SettingsViewModel.generateOtpSecret with this object as its only argument, the continuation. The
 * target field is not read here.
 */
package app.settings.ui;

/**
 * Continuation state for SettingsViewModel.generateOtpSecret.
 */
 public final class ModelQueryContinuation extends continuations.ContinuationImpl {

    public final SettingsViewModel model;

    public Object result;

    public int flags;

    public Object target;

    public ModelQueryContinuation(SettingsViewModel settingsViewModel, coroutines.Continuation continuation) {
        super(continuation);
        this.model = settingsViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.flags |= Integer.MIN_VALUE;
        coroutines.Continuation cont = this;
        return this.model.generateOtpSecret(cont);
    }
}
