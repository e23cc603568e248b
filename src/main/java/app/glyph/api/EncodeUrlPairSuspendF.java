/*
 * A suspend lambda that URL-encodes a video ID and a quality string as UTF-8 and returns them as a
 * kotlin.Pair with the video first. create makes a new instance with the same strings and the
 * given continuation. invoke runs that instance's invokeSuspend at once, returning the pair
 * without suspending.
 */
package app.glyph.api;

import java.net.URLEncoder;

public final class EncodeUrlPairSuspendF extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String $quality;
    public final String $videoID;

    /**
     * The video ID is taken first, unlike the field order. It is also the pair's first value.
     */
    public EncodeUrlPairSuspendF(String videoID, String quality, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$videoID = videoID;
        this.$quality = quality;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new EncodeUrlPairSuspendF(this.$videoID, this.$quality, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((EncodeUrlPairSuspendF) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            // Form encoding maps "a b/c" to "a+b%2Fc". Any exception, even one from
            // throwOnFailure, is rethrown unchanged.
            return new kotlin.Pair(URLEncoder.encode(this.$videoID, "utf-8"), URLEncoder.encode(this.$quality, "utf-8"));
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
