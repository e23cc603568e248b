/*
 * Coroutine block that URL-encodes a captured device ID and returns the encoded string. A call to
 * invoke builds a fresh copy through create with the same ID and runs it with Unit, completing
 * without suspending.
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

public final class SingleEncoderC extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $deviceID;

    public SingleEncoderC(String deviceID, Continuation continuation) {
        super(2, continuation);
        this.$deviceID = deviceID;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new SingleEncoderC(this.$deviceID, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SingleEncoderC) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineScope = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            // UTF-8 form encoding turns "a b" into "a+b". A null ID throws NullPointerException.
            return URLEncoder.encode(this.$deviceID, "utf-8");
        } catch (Throwable undeclared) {
            // The exception passes to the caller with its original type.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
