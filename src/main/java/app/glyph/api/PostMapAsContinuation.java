package app.glyph.api;

/**
 * Continuation state for postMapAs, keeping the target Class and a map argument across suspension.
 */
public final class PostMapAsContinuation extends t3.c_2 {
    public Class L$0;
    public m3.h_2 L$1;
    public Object result;
    public int label;
    public final HttpClient service;

    public PostMapAsContinuation(HttpClient service, r3.e_2 continuation) {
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
        return service.postMapAs(null, null, null, null, null, null, this);
    }
}
