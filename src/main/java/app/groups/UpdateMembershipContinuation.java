/*
 * Frame for a paused GroupSettingsViewModel.loadGroup call. Beside label and result, it keeps the
 * account id, group id, MembershipState and two view model references, so loading can continue
 * after the pause.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateMembershipContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public GroupSettingsViewModel savedViewModel;
    public String accountId;

    public String groupId;

    public MembershipState membership;

    public final GroupSettingsViewModel viewModel;
    public GroupSettingsViewModel viewModelCopy;

    public UpdateMembershipContinuation(GroupSettingsViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets loadGroup tell it is resuming this frame and not starting a new load.
        this.label |= Integer.MIN_VALUE;
        return viewModel.loadGroup(null, null, null, this);
    }
}
