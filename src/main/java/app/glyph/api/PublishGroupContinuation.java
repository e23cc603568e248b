package app.glyph.api;

import io.galrano.services.PublishableGroup;

/**
 * Continuation state for publishGroup, keeping the client and the PublishableGroup across
 * suspension.
 */
public final class PublishGroupContinuation extends t3.c_2 {
    public ApiClient L$0;
    public PublishableGroup L$1;
    public Object result;
    public int label;
    public final ApiClient service;

    public PublishGroupContinuation(ApiClient service, r3.e_2 continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        // Null arguments are passed because the resumed call reads its state from this
        // continuation.
        return service.publishGroup(null, this);
    }
}
