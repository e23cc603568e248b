/*
 * Holds the state of a suspended ThreadFragment.sendMessage call, so the call can resume after a
 * pause.
 */
package app.messages;

import io.galrano.app.ui.messages.ThreadFragment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ThreadFragmentContinuation extends ContinuationImpl {
    public int label;
    public ThreadFragment fragment;
    public final ThreadFragment this$0;
    public Object input;

    public ThreadFragmentContinuation(ThreadFragment this$0, Continuation completion) {
        super(completion);
        this.this$0 = this$0;
    }
    @Override
    public final Object invokeSuspend(Object actual) {
        this.input = actual;
        this.label |= 0x80000000;
        // The high bit marks a resumption, so sendMessage continues from this object and ignores
        // its null arguments.
        return this.this$0.sendMessage(null, null, this);
    }
}
