package app.messages;

import app.messaging.sync.MessageClient;
import io.galrano.models.GlyphException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds a suspended call's state between resumptions; the fields keep locals alive across
 * suspension points so the call can pick up where it stopped.
 */
public final class MessageActionContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MessageListViewModel this$0;
    public MessageClient flow;
    public MessageListViewModel repository;
    public int step;
    public int index;
    public Object input;

    public MessageActionContinuation(MessageListViewModel this$0, Continuation completion) {
        super(completion);
        this.this$0 = this$0;
    }
    @Override
    public final Object invokeSuspend(Object actual) throws GlyphException {
        this.input = actual;
        // Setting the high bit tells loadMessages this is a resumption, so it reuses this object
        // instead of wrapping it in a new one.
        this.label |= 0x80000000;
        return this.this$0.loadMessages(null, 0, this);
    }
}
