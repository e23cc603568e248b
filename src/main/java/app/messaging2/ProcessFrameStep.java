/*
 * Continuation frame for the six-argument MessageService.saveMessage. It has room for a
 * GroupReadState, an F_2, a MessageData, a RatchetTree and a MessageService across suspensions. On
 * resume it records the result, flags label and re-enters saveMessage with all five data arguments
 * null.
 */
package app.messaging2;

import Q4.F_2;
import app.db.model.GroupReadState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import messaging.models.MessageData;
import app.group.RatchetTree;

public final class ProcessFrameStep extends ContinuationImpl {
    public MessageService this$11;
    public GroupReadState this$1;
    public Object object;
    public final /* synthetic */ MessageService this$0;
    public int label;
    public F_2 parent;
    public MessageData this$10;
    public RatchetTree this$2;

    public ProcessFrameStep(MessageService service, Continuation continuation) {
        super(continuation);
        this.this$0 = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.saveMessage(null, null, null, null, null, this);
    }
}
