/*
 * Keeps the suspended state of a ProtocolService.processMessage call: untyped slots, a byte array
 * and two strings hold its locals across suspension, result holds the resume value, and label
 * records where execution continues.
 */
package app.group;





public final class DecryptContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public byte[] L$3;
    public String L$4;
    public String L$5;
    public Object result;
    public int label;
    public final ProtocolService this$0;

    public DecryptContinuation2(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks this re-entry into processMessage as a resumption of the
        // frame stored here, not a fresh invocation.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processMessage(null, null, this);
    }
}
