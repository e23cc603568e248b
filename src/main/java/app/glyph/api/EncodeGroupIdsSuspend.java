/*
 * A suspend lambda that URL-encodes a group's account ID and its get_id value as UTF-8, then
 * returns them as a kotlin.Pair with the account first. invoke makes a fresh instance through
 * create, which ignores the scope argument, and calls invokeSuspend directly. invokeSuspend never
 * suspends and returns the pair itself.
 */
package app.glyph.api;

import io.galrano.services.PublishableGroup;

import java.net.URLEncoder;

public final class EncodeGroupIdsSuspend extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PublishableGroup $group;

    public EncodeGroupIdsSuspend(PublishableGroup publishableGroup, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$group = publishableGroup;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new EncodeGroupIdsSuspend(this.$group, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((EncodeGroupIdsSuspend) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Any Throwable, including a failed resume value rethrown by throwOnFailure, leaves
        // unchanged through sneakyThrow.
        try {
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            // The getters are read here, not at construction, so the pair reflects the group when
            // this runs. Form encoding turns "a b/c" into "a+b%2Fc".
            return new kotlin.Pair(URLEncoder.encode(this.$group.getAccountID(), "utf-8"), URLEncoder.encode(this.$group.get_id(), "utf-8"));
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
