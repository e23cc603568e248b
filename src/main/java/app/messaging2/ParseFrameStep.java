/*
 * Keeps the suspended state of MessageService.processRemoveReply, with slots for a MessageService,
 * an AccountRequest and a MessageFrame. invokeSuspend stores the resumed result, sets label's top
 * bit and re-enters the method with both data arguments null.
 */
package app.messaging2;

import io.galrano.models.GlyphException;
import io.galrano.models.MessageFrame;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import messaging.models.AccountRequest;

public final class ParseFrameStep extends ContinuationImpl {
    public MessageService this$1;
    public AccountRequest request;
    public Object object;
    public final /* synthetic */ MessageService this$0;
    public int label;
    public MessageFrame parent;

    public ParseFrameStep(MessageService service, Continuation continuation) {
        super(continuation);
        this.this$0 = service;
    }

    @Override
    public final Object invokeSuspend(Object result) throws GlyphException {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processRemoveReply(null, null, this);
    }
}
