/*
 * Continuation object for GroupService.fetchAndDispatch, holding a tag, an iterator and two Object
 * slots alongside the resume value.
 */
package app.group;


import java.util.Iterator;

public final class IteratorContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object input;
    public Object result;
    public String tag;
    public Iterator iterator;
    public Object input2;
    public final GroupService service;
    public int resumeLabel;

    public IteratorContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value goes into input2, not into input or result.
        this.input2 = obj;
        // Sets the sign bit to mark a resume without clearing the label.
        this.resumeLabel |= Integer.MIN_VALUE;
        return this.service.fetchAndDispatch(null, null, this);
    }
}
