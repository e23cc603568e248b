package app.glyph.api;

/**
 * Continuation state for updateMessage, keeping the client and a callback across suspension.
 */
public final class UpdateMessageContinuation extends t3.c_2 {
    public ApiClient L$0;
    public y3.c_2 L$1;
    public Object result;
    public int label;
    public final ApiClient service;

    public UpdateMessageContinuation(ApiClient service, r3.e_2 continuation) {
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
        return service.updateMessage(null, null, this);
    }
}
