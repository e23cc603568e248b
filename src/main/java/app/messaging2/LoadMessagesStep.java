/*
 * Suspension frame for MessageService.handleReadReceipt. It keeps a GroupReadState, a
 * MessageService and a RatchetTree between steps, and invokeSuspend sends the resumed value back
 * in with a null receipt argument.
 */
package app.messaging2;

import app.db.model.GroupReadState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.group.RatchetTree;

public final class LoadMessagesStep extends ContinuationImpl {
    public Object object;
    public final /* synthetic */ MessageService this$0;
    public GroupReadState this$1;
    public int label;
    public MessageService parent;
    public RatchetTree session;

    public LoadMessagesStep(MessageService service, Continuation continuation) {
        super(continuation);
        this.this$0 = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.handleReadReceipt(null, this);
    }
}
