/*
 * Coroutine block that URL-encodes a captured account ID, ID and provider and returns them as a
 * Triple in that order. A call to invoke casts its first argument to CoroutineScope, makes a fresh
 * copy through create and runs it with Unit, with no suspension point.
 */
package app.glyph.api;

import java.net.URLEncoder;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class TripleEncoderB extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $accountID;
    public final String $id;
    public final String $provider;

    /**
     * The order account ID, ID, provider is kept in both create and the returned Triple. Changing
     * one without the other would swap the values.
     */
    public TripleEncoderB(String accountID, String id, String provider, Continuation continuation) {
        super(2, continuation);
        this.$accountID = accountID;
        this.$id = id;
        this.$provider = provider;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new TripleEncoderB(this.$accountID, this.$id, this.$provider, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((TripleEncoderB) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineScope = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            // Form encoding in UTF-8 turns "x y" into "x+y". A null value throws
            // NullPointerException.
            return new Triple(URLEncoder.encode(this.$accountID, "utf-8"), URLEncoder.encode(this.$id, "utf-8"), URLEncoder.encode(this.$provider, "utf-8"));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
