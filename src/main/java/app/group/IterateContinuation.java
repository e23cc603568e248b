/*
 * Continuation object for GroupService.notifyHandlers, saving a tree and an Iterator so a loop can
 * continue after a suspension.
 */
package app.group;

import java.util.Iterator;

public final class IterateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public RatchetTree owner;
    public Iterator iterator;
    public Object input;
    public int resumeLabel;
    public final GroupService service;

    public IterateContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // The sign bit flags a resume, and the label bits are preserved.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Re-enters notifyHandlers with a null argument and this object.
        return this.service.notifyHandlers(null, this);
    }
}
