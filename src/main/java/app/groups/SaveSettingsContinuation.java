/*
 * Frame for a paused GroupSettingsViewModel.saveSettings call. Beside label and result, it keeps
 * the message client, the settings payload and the view model, so the save can continue after the
 * pause.
 */
package app.groups;

import io.galrano.models.GroupSettingsPayload;

import app.messaging.sync.GlyphMessageClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveSettingsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public GlyphMessageClient client;
    public GroupSettingsPayload payload;
    public final GroupSettingsViewModel viewModel;
    public GroupSettingsViewModel savedViewModel;

    public SaveSettingsContinuation(GroupSettingsViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this as a resumption; the null argument is not what saveSettings
        // resumes with.
        this.label |= Integer.MIN_VALUE;
        return viewModel.saveSettings(null, this);
    }
}
