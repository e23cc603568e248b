/*
 * Keeps the suspended state of a ProtocolService.processRemoveMessage call: untyped slots, a byte
 * array and two strings hold its locals across suspension, result holds the value it resumes with,
 * and label records where it continues.
 */
package app.group;





public final class DecodeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public byte[] L$3;
    public String L$4;
    public String L$5;
    public Object result;
    public int label;
    public final ProtocolService this$0;

    public DecodeContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label before re-entering processRemoveMessage with this object
        // tells the Kotlin coroutine machinery to resume the saved frame instead of starting a new
        // call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processRemoveMessage(null, null, this);
    }
}
