/*
 * Keeps the state of a suspended MessageService.processContentMessage call. Its fields hold a
 * boolean, a long, a scope, message data, a frame, a RatchetTree and two strings across
 * suspensions. invokeSuspend stores the result, flags label and re-enters the method with this
 * frame.
 */
package app.messaging2;

import io.galrano.models.MessageFrame;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineScope;
import messaging.models.MessageData;
import app.group.RatchetTree;

public final class SendMessageStep extends ContinuationImpl {
    public boolean this$1;
    public Object object;
    public final /* synthetic */ MessageService this$0;
    public CoroutineScope this$10;
    public MessageService this$11;
    public int label;
    public long this$2;
    public MessageData this$4;
    public MessageFrame this$5;
    public RatchetTree this$6;
    public String this$7;
    public String this$8;

    public SendMessageStep(MessageService service, Continuation continuation) {
        super(continuation);
        this.this$0 = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        // The false and null values only fill the parameter list on resume; the real flag and
        // inputs are expected to come from this frame's fields.
        return this.this$0.processContentMessage(null, null, null, null, false, null, this);
    }
}
