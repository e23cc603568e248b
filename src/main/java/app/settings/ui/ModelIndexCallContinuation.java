/*
 * Resuming stores the delivered value in result, sets the sign bit of flags, and re-enters
 * SettingsViewModel.removeDevice with index 0 and this object as its continuation. The index and
 * target fields are not read here.
 */
package app.settings.ui;

/**
 * Continuation state for SettingsViewModel.removeDevice.
 */
public final class ModelIndexCallContinuation extends continuations.ContinuationImpl {

    public final SettingsViewModel model;

    public Object result;

    public int index;

    public int flags;

    public Object target;

    public ModelIndexCallContinuation(SettingsViewModel settingsViewModel, coroutines.Continuation continuation) {
        super(continuation);
        this.model = settingsViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.flags |= Integer.MIN_VALUE;
        coroutines.Continuation cont = this;
        int idx = 0;
        return this.model.removeDevice(idx, cont);
    }
}
