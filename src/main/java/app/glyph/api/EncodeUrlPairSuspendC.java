/*
 * A suspend lambda that URL-encodes an account ID and a group ID as UTF-8 and returns them as a
 * kotlin.Pair with the account first. create copies the captured strings into a new instance for
 * the given continuation, ignoring the scope. invoke runs that instance's invokeSuspend at once,
 * so the pair comes back without suspending.
 */
package app.glyph.api;

import java.net.URLEncoder;

public final class EncodeUrlPairSuspendC extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String $accountID;
    public final String $groupID;

    /**
     * The argument order matches the pair order: account ID first, group ID second.
     */
    public EncodeUrlPairSuspendC(String accountID, String groupID, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$accountID = accountID;
        this.$groupID = groupID;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new EncodeUrlPairSuspendC(this.$accountID, this.$groupID, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((EncodeUrlPairSuspendC) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            // Form encoding maps "a b/c" to "a+b%2Fc". Any exception, even one from
            // throwOnFailure, is rethrown unchanged.
            return new kotlin.Pair(URLEncoder.encode(this.$accountID, "utf-8"), URLEncoder.encode(this.$groupID, "utf-8"));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows the checked encoding exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
