/*
 * Function reference to GroupService.dispatchError2. Its four-argument call casts the arguments to
 * String, TimedValue, Exception and continuation, then forwards them together with the object held
 * in n, cast to GroupService.
 */
package app.group;

public final class ServiceCallContinuation extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function4 {
    public ServiceCallContinuation(int i, Object obj, Class cls, String str, String str2, int i2) {
        super(i, obj, cls, str, str2, i2);
    }

    @Override
    public final Object i(Object obj, Object obj2, Object obj3, Object obj4) {
        // A wrongly typed argument fails here with ClassCastException before anything is
        // forwarded.
        String str = (String) obj;
        TimedValue timedValue = (TimedValue) obj2;
        Exception exc = (Exception) obj3;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj4;
        GroupService groupService = (GroupService) this.n;
        return GroupService.dispatchError2(groupService, str, timedValue, exc, continuation);
    }
}
