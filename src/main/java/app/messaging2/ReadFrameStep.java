/*
 * Holds paused state for MessageService.processRemoveMsgMessage, keeping a MessageService, an
 * AccountRequest, a MessageFrame and an F_2. invokeSuspend saves the resumed value, sets the sign
 * bit of label and calls the method again with three null arguments.
 */
package app.messaging2;

import Q4.F_2;
import io.galrano.models.MessageFrame;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import messaging.models.AccountRequest;

public final class ReadFrameStep extends ContinuationImpl {
    public MessageService this$10;
    public AccountRequest this$2;
    public MessageFrame this$1;
    public Object object;
    public final /* synthetic */ MessageService this$0;
    public int label;
    public F_2 parent;

    public ReadFrameStep(MessageService service, Continuation continuation) {
        super(continuation);
        this.this$0 = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processRemoveMsgMessage(null, null, null, this);
    }
}
