/*
 * Keeps the suspended state of a ProtocolService.processSchemeChange call, saving the service, the
 * MessageFrame in progress and a GroupService across suspension, plus the value it resumes with
 * and the label naming its next step.
 */
package app.group;


import io.galrano.models.MessageFrame;




public final class FrameSenderContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProtocolService L$0;
    public MessageFrame L$1;
    public GroupService L$2;
    public Object result;
    public int label;
    public final ProtocolService this$0;

    public FrameSenderContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Re-enters processSchemeChange as a resumption, which the sign bit set on label indicates
        // to the coroutine machinery.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processSchemeChange(null, null, this);
    }
}
