/*
 * Resuming stores the delivered value in result, sets the sign bit of flags, and re-enters
 * SettingsViewModel.loadUserData with two null arguments and this object. The first Job, the
 * second Deferred and target are not read here.
 */
package app.settings.ui;

/**
 * Continuation state for SettingsViewModel.loadUserData.
 */
public final class ModelPairCallContinuation extends continuations.ContinuationImpl {

    public final SettingsViewModel model;

    public jobs.Job first;

    public jobs.Deferred second;

    public Object result;

    public int flags;

    public Object target;

    public ModelPairCallContinuation(SettingsViewModel settingsViewModel, coroutines.Continuation continuation) {
        super(continuation);
        this.model = settingsViewModel;
    }

    @Override
    public final Object invokeSuspend(Object args) {
        this.result = args;
        this.flags |= Integer.MIN_VALUE;
        return this.model.loadUserData(null, null, this);
    }
}
