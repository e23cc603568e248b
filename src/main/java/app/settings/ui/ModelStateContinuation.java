/*
 * Resuming stores the delivered value in result, sets the sign bit of flags, and re-enters
 * SettingsViewModel.deletePendingAuth with this object as its only argument, the continuation. The
 * target field is not read here.
 */
package app.settings.ui;

/**
 * Continuation state for SettingsViewModel.deletePendingAuth.
 */
public final class ModelStateContinuation extends continuations.ContinuationImpl {

    public final SettingsViewModel model;

    public Object result;

    public int flags;

    public Object target;

    public ModelStateContinuation(SettingsViewModel settingsViewModel, coroutines.Continuation continuation) {
        super(continuation);
        this.model = settingsViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.flags |= Integer.MIN_VALUE;
        coroutines.Continuation cont = this;
        return this.model.deletePendingAuth(cont);
    }
}
