/*
 * Turns a key and a value into their UTF-8 URL-encoded forms and returns them as a Pair. The body
 * finishes without suspending, and invoke runs a fresh copy made by create, so the Pair is the
 * direct result of invoke.
 */
package app.glyph.api;

import java.net.URLEncoder;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.Pair;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class EncodeIdPairCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String key;
    public final String value;
    public EncodeIdPairCoroutine(String key, String value, Continuation continuation) {
        super(2, continuation);
        this.key = key;
        this.value = value;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EncodeIdPairCoroutine(key, value, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is cast but otherwise ignored; a non-scope value fails with
        // ClassCastException.
        return ((EncodeIdPairCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            // Each string is encoded on its own, e.g. "id 1" and "a=b" give Pair("id+1", "a%3Db").
            return new Pair(URLEncoder.encode(key, "utf-8"), URLEncoder.encode(value, "utf-8"));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // passes the checked encoding exception on unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the same throwable object is thrown without
        // any wrapper.
        throw (T) thrown;
    }
}
