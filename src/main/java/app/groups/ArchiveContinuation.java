/*
 * Holds the suspended state of AccountMemberViewModel.updateDevices between resumptions. label is
 * the resume point and result is the value the last suspension produced. The eleven saved slots,
 * the count and flag, the two DeviceItem fields, the user and the view model keep that method's
 * locals across each pause.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ArchiveContinuation extends ContinuationImpl {
    public Object result;
    public Object saved1;
    public Object saved2;
    public Object saved3;
    public Object saved4;
    public Object saved5;
    public Object saved6;
    public Object saved7;
    public Object saved8;

    public Object saved9;
    public Object saved10;
    public Object saved11;

    public final AccountMemberViewModel viewModel;
    public Object result0;
    public Object result1;
    public boolean flag;
    public int label;
    public int count;
    public DeviceItem device;
    public DeviceItem otherDevice;
    public Object savedUser;
    public AccountMemberViewModel savedViewModel;

    public ArchiveContinuation(AccountMemberViewModel rooms, Continuation continuation) {
        super(continuation);
        this.viewModel = rooms;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this frame as a resumption, so updateDevices can
        // continue from it rather than start a fresh call; the null and false arguments stand
        // aside for the state kept here.
        this.label |= Integer.MIN_VALUE;
        return viewModel.updateDevices(null, false, null, null, this);
    }
}
