/*
 * Frame for a paused GroupSettingsViewModel.setNotifyOn call. Beside label and result, it keeps
 * the chosen notify option and the view model across the pause.
 */
package app.groups;

import io.galrano.models.MemberNotifyOptions;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetNotifyContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public MemberNotifyOptions notifyOptions;

    public final GroupSettingsViewModel viewModel;

    public GroupSettingsViewModel savedViewModel;

    public SetNotifyContinuation(GroupSettingsViewModel ivm, Continuation continuation) {
        super(continuation);
        this.viewModel = ivm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this as a resumption, so setNotifyOn continues from label.
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.setNotifyOn(null, this);
    }
}
