/*
 * A suspend lambda that URL-encodes four captured identifiers as UTF-8 and returns them as a
 * Quadruple in the order channel, request, callback, account. create copies all four strings into
 * a new instance bound to the given continuation and ignores the scope. invoke calls that
 * instance's invokeSuspend directly, so the result is returned without suspending.
 */
package app.glyph.api;

import io.galrano.models.Quadruple;

import java.net.URLEncoder;

public final class EncodeUrlQuadSuspend extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String $channelID;
    public final String $requestID;
    public final String $callbackID;
    public final String $accountID;

    /**
     * The parameter order is the order of the Quadruple's components, so swapping two arguments
     * swaps the encoded values.
     */
    public EncodeUrlQuadSuspend(String channelID, String requestID, String callbackID, String accountID, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$channelID = channelID;
        this.$requestID = requestID;
        this.$callbackID = callbackID;
        this.$accountID = accountID;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new EncodeUrlQuadSuspend(this.$channelID, this.$requestID, this.$callbackID, this.$accountID, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((EncodeUrlQuadSuspend) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Throwables, including a failed resume value rethrown by throwOnFailure, leave unchanged
        // through sneakyThrow.
        try {
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            // Each value is encoded on its own, so a "/" inside one ID becomes %2F and cannot
            // split a path. A space becomes "+", so "a b" gives "a+b".
            return new Quadruple(URLEncoder.encode(this.$channelID, "utf-8"), URLEncoder.encode(this.$requestID, "utf-8"), URLEncoder.encode(this.$callbackID, "utf-8"), URLEncoder.encode(this.$accountID, "utf-8"));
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
