/*
 * Coroutine block that URL-encodes one captured device ID and returns the encoded string. create
 * copies the ID onto the given continuation and ignores its first argument. invoke runs that copy
 * at once with Unit, so the result comes back without suspending.
 */
package app.glyph.api;

import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class SingleEncoder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $deviceID;

    public SingleEncoder(String deviceID, Continuation continuation) {
        super(2, continuation);
        this.$deviceID = deviceID;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new SingleEncoder(this.$deviceID, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SingleEncoder) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineScope = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            // UTF-8 form encoding maps "dev 1" to "dev+1". A null ID throws NullPointerException.
            return URLEncoder.encode(this.$deviceID, "utf-8");
        } catch (Throwable undeclared) {
            // The original exception reaches the caller unchanged, checked ones included.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
