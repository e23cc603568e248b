/*
 * Coroutine block that URL-encodes two captured strings, an account ID and an ID, and returns them
 * as a Pair in that order. invoke builds a fresh copy through create, which ignores its first
 * argument, and runs it straight through with Unit. The block therefore finishes without ever
 * suspending.
 */
package app.glyph.api;

import java.net.URLEncoder;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class PairEncoder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $accountID;
    public final String $id;

    public PairEncoder(String accountID, String id, Continuation continuation) {
        super(2, continuation);
        this.$accountID = accountID;
        this.$id = id;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new PairEncoder(this.$accountID, this.$id, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PairEncoder) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineScope = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            // Values are encoded as form data in UTF-8, so "x y&z" becomes "x+y%26z". A null
            // string throws NullPointerException.
            return new Pair(URLEncoder.encode(this.$accountID, "utf-8"), URLEncoder.encode(this.$id, "utf-8"));
        } catch (Throwable undeclared) {
            // The original exception, checked or not, reaches the caller unchanged.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
