package app.glyph.api;

/**
 * Continuation state for sendBson, keeping the target Class across suspension.
 */
public final class SendBsonContinuation extends t3.c_2 {
    public Class L$0;
    public Object result;
    public int label;
    public final HttpClient service;

    public SendBsonContinuation(HttpClient service, r3.e_2 continuation) {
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
        return service.sendBson(null, null, null, null, null, null, null, this);
    }
}
