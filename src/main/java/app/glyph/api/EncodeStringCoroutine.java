/*
 * URL-encodes one string with UTF-8 and returns the encoded String. invoke clones this object
 * through create and runs the clone's body, which never suspends, so invoke returns the encoded
 * text directly.
 */
package app.glyph.api;

import java.net.URLEncoder;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class EncodeStringCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String text;
    public EncodeStringCoroutine(String str, Continuation continuation) {
        super(2, continuation);
        this.text = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EncodeStringCoroutine(this.text, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The CoroutineScope cast is the only check made on the first argument.
        return ((EncodeStringCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            // Example: "hello world!" becomes "hello+world%21"; only letters, digits and . - * _
            // stay as they are.
            return URLEncoder.encode(text, "utf-8");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // passes the checked encoding exception on unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the caught throwable is rethrown without wrapping; the RuntimeException
        // return type is never produced.
        throw (T) thrown;
    }
}
