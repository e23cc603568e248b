/*
 * Resuming stores the delivered value in result, sets the sign bit of flags, and re-enters
 * SettingsViewModel.registerPasskey with a null first argument and this object as its
 * continuation. The context, key and target fields are not touched here.
 */
package app.settings.ui;

import android.content.Context;

/**
 * Continuation state for SettingsViewModel.registerPasskey.
 */
public final class ModelCallContinuation extends continuations.ContinuationImpl {

    public final SettingsViewModel model;

    public Context context;

    public String key;

    public Object result;

    public int flags;

    public Object target;

    public ModelCallContinuation(SettingsViewModel settingsViewModel, coroutines.Continuation continuation) {
        super(continuation);
        this.model = settingsViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.flags |= Integer.MIN_VALUE;
        coroutines.Continuation cont = this;
        return this.model.registerPasskey(null, cont);
    }
}
