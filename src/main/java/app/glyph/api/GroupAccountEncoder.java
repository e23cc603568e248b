/*
 * Runs as a two-argument coroutine block that URL-encodes a Group's account ID and ID and returns
 * them as a Pair in that order. create copies the captured Group onto a new continuation and
 * ignores its first argument. invoke runs that copy at once with Unit, and invokeSuspend does the
 * encoding with no suspension point.
 */
package app.glyph.api;

import io.galrano.models.Group;

import java.net.URLEncoder;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class GroupAccountEncoder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Group $group;

    public GroupAccountEncoder(Group group, Continuation continuation) {
        super(2, continuation);
        this.$group = group;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new GroupAccountEncoder(this.$group, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((GroupAccountEncoder) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineScope = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            // Form encoding in UTF-8 turns spaces into '+' and reserved signs into %XX, so an ID
            // "a b/c" becomes "a+b%2Fc". A null getter result throws NullPointerException.
            return new Pair(URLEncoder.encode(this.$group.getAccountID(), "utf-8"), URLEncoder.encode(this.$group.get_id(), "utf-8"));
        } catch (Throwable undeclared) {
            // The caller gets the original exception object, with its type unchanged.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
