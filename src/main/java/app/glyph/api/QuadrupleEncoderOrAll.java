/*
 * Coroutine block that URL-encodes an account ID, ID, label and invite code into a Quadruple in
 * that order, putting the word "all" where the invite code is missing. create copies the four
 * captured values onto a new continuation, and invoke runs it at once with Unit. invokeSuspend
 * finishes without suspending.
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

public final class QuadrupleEncoderOrAll extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $accountID;
    public final String $id;
    public final String $inviteCode;
    public final String $label;

    public QuadrupleEncoderOrAll(String accountID, String id, String label, String inviteCode, Continuation continuation) {
        super(2, continuation);
        this.$accountID = accountID;
        this.$id = id;
        this.$label = label;
        this.$inviteCode = inviteCode;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new QuadrupleEncoderOrAll(this.$accountID, this.$id, this.$label, this.$inviteCode, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((QuadrupleEncoderOrAll) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineScope = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            String encode = URLEncoder.encode(this.$accountID, "utf-8");
            String encode2 = URLEncoder.encode(this.$id, "utf-8");
            String encode3 = URLEncoder.encode(this.$label, "utf-8");
            // Only the invite code may be null: null becomes "all", which encoding leaves as it
            // is, while "a b" becomes "a+b". A null account ID, ID or label still throws
            // NullPointerException in the lines above.
            String encode4 = URLEncoder.encode(this.$inviteCode != null ? this.$inviteCode : "all", "utf-8");
            return new Quadruple(encode, encode2, encode3, encode4);
        } catch (Throwable undeclared) {
            // Encoding failures and a failed incoming result pass through unchanged as their
            // original type.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
