/*
 * A suspend lambda that URL-encodes the captured account ID as UTF-8 and returns the encoded
 * String. create copies the ID into a new instance for the given continuation and ignores the
 * scope. invoke calls that instance's invokeSuspend at once, so the value returns without
 * suspending.
 */
package app.glyph.api;

import java.net.URLEncoder;

public final class EncodeUrlSuspendB extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String $accountID;

    public EncodeUrlSuspendB(String accountID, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$accountID = accountID;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new EncodeUrlSuspendB(this.$accountID, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((EncodeUrlSuspendB) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Throwables, including a failed resume value raised by throwOnFailure, leave unchanged
        // through sneakyThrow.
        try {
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            // Form encoding maps "a b/c" to "a+b%2Fc". Every JVM provides the charset "utf-8".
            return URLEncoder.encode(this.$accountID, "utf-8");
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
