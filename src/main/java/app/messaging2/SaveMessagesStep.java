/*
 * Suspension frame for MessageService.initGroupState, keeping a GroupReadState, a MessageService
 * and a RatchetTree between steps. On resume it stores the result, marks label negative and
 * re-enters initGroupState with a null first argument.
 */
package app.messaging2;

import app.db.model.GroupReadState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.group.RatchetTree;

public final class SaveMessagesStep extends ContinuationImpl {
    public GroupReadState this$1;
    public Object object;
    public final /* synthetic */ MessageService this$0;
    public int label;
    public MessageService parent;
    public RatchetTree session;

    public SaveMessagesStep(MessageService service, Continuation continuation) {
        super(continuation);
        this.this$0 = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.initGroupState(null, this);
    }
}
