/*
 * Keeps the suspended state of a GroupService.createGroup call, including a GroupInfo, a
 * RatchetTree, a boolean flag and an Iterator, so a loop over items can pick up at the same
 * element after suspending.
 */
package app.group;


import io.galrano.models.GroupInfo;

import java.util.Iterator;


public final class GroupIterationContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public GroupInfo L$1;
    public RatchetTree L$2;
    public Iterator L$3;
    public boolean Z$0;
    public Object result;
    public int label;
    public final GroupService this$0;

    public GroupIterationContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label before calling createGroup again makes the call resume
        // from this saved state, loop position included.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.createGroup(null, null, false, this);
    }
}
