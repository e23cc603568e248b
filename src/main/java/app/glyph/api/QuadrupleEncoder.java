/*
 * Coroutine block that URL-encodes four captured strings and returns them as a Quadruple in the
 * order account ID, ID, label, invite code. create copies the four values onto a new continuation,
 * and invoke runs that copy at once with Unit. invokeSuspend encodes all four in one pass with no
 * suspension point.
 */
package app.glyph.api;

import io.galrano.models.Quadruple;

import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class QuadrupleEncoder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $accountID;
    public final String $id;
    public final String $inviteCode;
    public final String $label;

    /**
     * Parameters come in the order account ID, ID, label, invite code, and create passes them back
     * in that same order. Swapping two would swap them in the result.
     */
    public QuadrupleEncoder(String accountID, String id, String label, String inviteCode, Continuation continuation) {
        super(2, continuation);
        this.$accountID = accountID;
        this.$id = id;
        this.$label = label;
        this.$inviteCode = inviteCode;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new QuadrupleEncoder(this.$accountID, this.$id, this.$label, this.$inviteCode, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((QuadrupleEncoder) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineScope = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            // Each value is form-encoded in UTF-8, so label "My team" becomes "My+team". Any null
            // value throws NullPointerException.
            return new Quadruple(URLEncoder.encode(this.$accountID, "utf-8"), URLEncoder.encode(this.$id, "utf-8"), URLEncoder.encode(this.$label, "utf-8"), URLEncoder.encode(this.$inviteCode, "utf-8"));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
