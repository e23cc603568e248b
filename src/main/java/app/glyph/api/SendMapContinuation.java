package app.glyph.api;

/**
 * Continuation state for sendMap, keeping the target Class and a map argument across suspension.
 */
public final class SendMapContinuation extends t3.c_2 {
    public Class L$0;
    public m3.h_2 L$1;
    public Object result;
    public int label;
    public final HttpClient service;

    public SendMapContinuation(HttpClient service, r3.e_2 continuation) {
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
        return service.sendMap(null, null, null, null, null, null, null, this);
    }
}
