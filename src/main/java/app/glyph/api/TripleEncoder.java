/*
 * Coroutine block that URL-encodes a captured account ID, provider and label and returns them as a
 * Triple in that order. create copies the three strings onto a new continuation, and invoke runs
 * that copy at once with Unit. invokeSuspend encodes all three without suspending.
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

public final class TripleEncoder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $accountID;
    public final String $label;
    public final String $provider;

    /**
     * Parameter order is account ID, provider, label, which differs from the field order. create
     * passes the fields back in parameter order, so provider and label keep their places.
     */
    public TripleEncoder(String accountID, String provider, String label, Continuation continuation) {
        super(2, continuation);
        this.$accountID = accountID;
        this.$provider = provider;
        this.$label = label;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new TripleEncoder(this.$accountID, this.$provider, this.$label, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((TripleEncoder) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineScope = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            // Each value is form-encoded in UTF-8, so label "Home pc" becomes "Home+pc". Any null
            // throws NullPointerException.
            return new Triple(URLEncoder.encode(this.$accountID, "utf-8"), URLEncoder.encode(this.$provider, "utf-8"), URLEncoder.encode(this.$label, "utf-8"));
        } catch (Throwable undeclared) {
            // Encoding errors and a failed incoming result pass through unchanged.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
