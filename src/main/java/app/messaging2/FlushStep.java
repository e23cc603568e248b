/*
 * Keeps the paused state of a MessageService.onGroupRemoved call. The parent and session fields
 * give that call room for a MessageService and a RatchetTree across a suspension, and
 * invokeSuspend sends the result back into it.
 */
package app.messaging2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.group.RatchetTree;

public final class FlushStep extends ContinuationImpl {
    public Object object;
    public final /* synthetic */ MessageService this$0;
    public int label;
    public MessageService parent;
    public RatchetTree session;

    public FlushStep(MessageService service, Continuation continuation) {
        super(continuation);
        this.this$0 = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        // The group argument is passed as null, so the call relies on this frame's saved fields.
        return this.this$0.onGroupRemoved(null, this);
    }
}
