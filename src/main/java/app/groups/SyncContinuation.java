/*
 * Frame for a paused AccountMemberViewModel.finishDirectMessage call. Beside label and result, it
 * keeps the message client, the message, two saved slots and the view model, so the call can
 * finish after the pause.
 */
package app.groups;

import app.messaging.sync.GlyphMessageClient;
import messaging.models.MessageData;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object saved1;
    public Object saved2;
    public GlyphMessageClient client;
    public MessageData message;
    public final AccountMemberViewModel viewModel;
    public AccountMemberViewModel savedViewModel;

    public SyncContinuation(AccountMemberViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this as a resumption; the null arguments give way to the state kept
        // in this frame.
        this.label |= Integer.MIN_VALUE;
        return viewModel.finishDirectMessage(null, null, null, this);
    }
}
