/*
 * Continuation object for the suspend method ProtocolService.decryptGroupKeyFrame. Its public
 * fields carry that method's working values, such as the tree, frame, buffer, key bytes and sender
 * data. invokeSuspend re-enters the method with itself as the continuation.
 */
package app.group;

import io.galrano.models.MessageFrame;
import io.galrano.models.SenderData;

import java.nio.ByteBuffer;



public final class DecryptContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProtocolService owner;
    public RatchetTree session;
    public MessageFrame frame;
    public ByteBuffer buffer;
    public String text;
    public boolean flag;
    public byte[] keyBytes;
    public SenderData senderData;
    public Object input;
    public int resumeLabel;
    public final ProtocolService owner2;

    public DecryptContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner2 = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Sets the sign bit to flag this entry as a resume, and keeps the lower label bits as they
        // are.
        this.resumeLabel |= Integer.MIN_VALUE;
        // The arguments are null and false; whatever the method returns goes straight back to the
        // caller.
        return this.owner2.decryptGroupKeyFrame(null, null, null, false, null, this);
    }
}
