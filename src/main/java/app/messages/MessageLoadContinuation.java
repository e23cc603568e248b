/*
 * Holds the state of a suspended MessageListViewModel.insertMessage call between suspension and
 * resumption, keeping the partial source and target across the pause.
 */
package app.messages;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import messaging.models.MessageData;

public final class MessageLoadContinuation extends ContinuationImpl {
    public int label;
    public final MessageListViewModel this$0;
    public MessageData source;
    public MessageListViewModel repository;
    public Object input;

    public MessageLoadContinuation(MessageListViewModel this$0, Continuation completion) {
        super(completion);
        this.this$0 = this$0;
    }
    @Override
    public final Object invokeSuspend(Object actual) {
        this.input = actual;
        // The high bit marks a resumption, so insertMessage continues from this object and ignores
        // its null arguments.
        this.label |= 0x80000000;
        return this.this$0.insertMessage(null, null, this);
    }
}
