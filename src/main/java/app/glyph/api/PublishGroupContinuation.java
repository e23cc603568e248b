/*
 * Holds the suspended state of GlyphApiClient.publishGroup. It keeps slots for the client and a
 * PublishableGroup. When resumed, it re-enters publishGroup with itself as the continuation.
 */
package app.glyph.api;

import io.galrano.services.PublishableGroup;

public final class PublishGroupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GlyphApiClient L$0;
    public PublishableGroup L$1;
    public Object result;
    public int label;
    public final GlyphApiClient service;

    public PublishGroupContinuation(GlyphApiClient service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        // The group argument is null here. Setting the sign bit turns label 1 into -2147483647.
        return service.publishGroup(null, this);
    }
}
