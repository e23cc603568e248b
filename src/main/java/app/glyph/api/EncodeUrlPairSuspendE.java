/*
 * A suspend lambda that URL-encodes a thread ID and a branch ID as UTF-8 and returns them as a
 * kotlin.Pair with the thread first. create copies both strings into a new instance for the given
 * continuation. invoke runs invokeSuspend on it immediately, so the pair is produced without
 * suspending.
 */
package app.glyph.api;

import java.net.URLEncoder;

public final class EncodeUrlPairSuspendE extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String $branchID;
    public final String $threadID;

    /**
     * The thread ID comes first here, unlike the field order. The pair keeps that order, so the
     * thread is its first value.
     */
    public EncodeUrlPairSuspendE(String threadID, String branchID, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$threadID = threadID;
        this.$branchID = branchID;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new EncodeUrlPairSuspendE(this.$threadID, this.$branchID, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((EncodeUrlPairSuspendE) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            // Form encoding maps "a b/c" to "a+b%2Fc". Any exception, even one from
            // throwOnFailure, is rethrown as is.
            return new kotlin.Pair(URLEncoder.encode(this.$threadID, "utf-8"), URLEncoder.encode(this.$branchID, "utf-8"));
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
