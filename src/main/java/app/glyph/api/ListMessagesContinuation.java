/*
 * Holds the suspended state of GlyphApiClient.listMessages. It has slots for the client, an
 * Instant and a Function2. When resumed, it re-enters listMessages with itself as the
 * continuation.
 */
package app.glyph.api;

import java.time.Instant;

public final class ListMessagesContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GlyphApiClient L$0;
    public Instant L$1;
    public kotlin.jvm.functions.Function2 L$2;
    public Object result;
    public int label;
    public final GlyphApiClient service;

    public ListMessagesContinuation(GlyphApiClient service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        // All four ordinary arguments are null. Setting the sign bit turns label 2 into
        // -2147483646.
        return service.listMessages(null, null, null, null, this);
    }
}
