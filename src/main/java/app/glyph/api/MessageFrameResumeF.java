/*
 * Holds the state of a suspended sendMessage call on a GlyphApiClient, with a MessageFrame slot
 * beside the client. Resuming records the delivered value and calls sendMessage again.
 */
package app.glyph.api;

import io.galrano.models.MessageFrame;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MessageFrameResumeF extends ContinuationImpl {
    public GlyphApiClient L$0;
    public MessageFrame L$1;
    public int label;
    public Object result;
    public final GlyphApiClient this$0;

    public MessageFrameResumeF(GlyphApiClient glyphApiClient, Continuation continuation) {
        super(continuation);
        this.this$0 = glyphApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // All four arguments are null, so this object is the only state carried back into
        // sendMessage.
        return this.this$0.sendMessage(null, null, null, null, this);
    }
}
