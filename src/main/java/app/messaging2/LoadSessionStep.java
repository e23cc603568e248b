/*
 * Paused state for MessageService.syncReadState, holding a MessageService and a RatchetTree.
 * Unlike most of these frames, it resumes through a static method that is given the owning service
 * explicitly.
 */
package app.messaging2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.group.RatchetTree;

public final class LoadSessionStep extends ContinuationImpl {
    public MessageService this$1;
    public RatchetTree session;
    public Object object;
    public final /* synthetic */ MessageService this$0;
    public int label;

    public LoadSessionStep(MessageService service, Continuation continuation) {
        super(continuation);
        this.this$0 = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        // this$0 is passed as the first argument because syncReadState is called statically rather
        // than on the instance.
        return MessageService.syncReadState(this.this$0, null, this);
    }
}
