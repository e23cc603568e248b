/*
 * Carries connectWebSocket's state between suspensions: on resume, invokeSuspend stores the result
 * in value, sets the top bit of state to mark a resumption, and calls connectWebSocket again with
 * null and itself.
 */
package app.glyph.sync;

public final class CallbackStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.CoroutineScope callback;
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public CallbackStepContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.connectWebSocket(null, this);
    }
}
