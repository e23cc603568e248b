/*
 * Suspension state for ThreadRepository.lookupThread. Resuming stores the result, sets the sign
 * bit of label, and calls lookupThread with null and this object, so that method carries on from
 * the step recorded in label.
 */
package app.messages;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import messaging.models.MessageData;

public final class ThreadLookupContinuation extends ContinuationImpl {
    public ThreadRepository L$0;
    public MessageData L$1;
    public int label;
    public final ThreadRepository repository;
    public Object result;

    public ThreadLookupContinuation(ThreadRepository repository2, Continuation continuation) {
        super(continuation);
        this.repository = repository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.lookupThread(null, this);
    }
}
