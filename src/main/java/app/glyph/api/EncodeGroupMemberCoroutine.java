/*
 * URL-encodes a key and the group ID of a GroupMembership with UTF-8 and returns both as a Pair.
 * It is a coroutine body that never suspends: invoke clones it through create and runs the clone
 * at once.
 */
package app.glyph.api;

import java.net.URLEncoder;
import io.galrano.models.GroupMembership;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.Pair;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class EncodeGroupMemberCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String key;
    public final GroupMembership membership;
    public EncodeGroupMemberCoroutine(String key, GroupMembership membership, Continuation continuation) {
        super(2, continuation);
        this.key = key;
        this.membership = membership;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EncodeGroupMemberCoroutine(key, membership, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope or the cast throws; otherwise its value is
        // unused.
        return ((EncodeGroupMemberCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            // Example: key "a b" with group ID "x/y" gives Pair("a+b", "x%2Fy").
            return new Pair(URLEncoder.encode(key, "utf-8"), URLEncoder.encode(membership.getGroupID(), "utf-8"));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // passes the checked encoding exception on unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at runtime, so the original throwable leaves unwrapped; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
