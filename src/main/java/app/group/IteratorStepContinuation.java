/*
 * Continuation object for the static GroupService.dispatchError2, saving an Iterator and an Object
 * between entries.
 */
package app.group;

import java.util.Iterator;

public final class IteratorStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object input;
    public Iterator iterator;
    public Object input2;
    public int resumeLabel;
    public final GroupService service;

    public IteratorStepContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value is stored in input2; input is left alone.
        this.input2 = obj;
        this.resumeLabel |= Integer.MIN_VALUE;
        // Re-enters the static form with the captured service, three nulls and this continuation.
        return GroupService.dispatchError2(this.service, null, null, null, this);
    }
}
