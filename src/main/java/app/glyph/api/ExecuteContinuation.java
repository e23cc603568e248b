package app.glyph.api;

/**
 * Continuation state for HttpClient.execute, keeping a reference holder across suspension.
 */
public final class ExecuteContinuation extends t3.c_2 {
    public z3.v_2 L$0;
    public Object result;
    public int label;
    public final HttpClient service;

    public ExecuteContinuation(HttpClient service, r3.e_2 continuation) {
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
        return service.execute(null, null, null, null, null, null, null, this);
    }
}
