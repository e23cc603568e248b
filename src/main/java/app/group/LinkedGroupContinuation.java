/*
 * Keeps the suspended state of a GroupService.recreateGroup call, which has the most saved locals
 * here: the service, two strings, six untyped values, a list, an ArrayList, a LinkedHashMap and a
 * boolean. Partly built collections therefore survive each suspension of the call.
 */
package app.group;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class LinkedGroupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GroupService L$0;
    public String L$1;
    public String L$2;
    public Object L$3;
    public Object L$4;
    public Object L$5;
    public Object L$6;
    public Object L$7;
    public Object L$8;
    public List L$9;
    public ArrayList L$10;
    public LinkedHashMap L$11;
    public boolean Z$0;
    public Object result;
    public int label;
    public final GroupService this$0;

    public LinkedGroupContinuation(GroupService groupService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = groupService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit on label makes this recreateGroup call resume with the collections
        // saved above instead of rebuilding them.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.recreateGroup(null, null, null, false, null, null, this);
    }
}
