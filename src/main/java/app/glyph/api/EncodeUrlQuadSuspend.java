package app.glyph.api;

import io.galrano.models.Quadruple;

import java.net.URLEncoder;

/**
 * Suspend block that URL-encodes channel, request, callback and account IDs as UTF-8 and returns
 * them as a Quadruple.
 */
public final class EncodeUrlQuadSuspend extends t3.h_2 implements y3.c_2 {
    public final String $channelID;
    public final String $requestID;
    public final String $callbackID;
    public final String $accountID;

    public EncodeUrlQuadSuspend(String channelID, String requestID, String callbackID, String accountID, r3.e_2 continuation) {
        super(2, continuation);
        this.$channelID = channelID;
        this.$requestID = requestID;
        this.$callbackID = callbackID;
        this.$accountID = accountID;
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        return new EncodeUrlQuadSuspend(this.$channelID, this.$requestID, this.$callbackID, this.$accountID, continuation);
    }

    @Override
    public final Object f(Object obj, Object continuation) {
        return ((EncodeUrlQuadSuspend) b((Q4.z_2) obj, (r3.e_2) continuation)).k(o3.u_2.a);
    }

    @Override
    public final Object k(Object obj) {
        try {
            s3.a_2 coroutineSuspended = s3.a_2.COROUTINE_SUSPENDED;
            k1.c_2.z(obj);
            // The Quadruple keeps the constructor order: channel, request, callback, account. Each
            // value is encoded on its own, so "a b" becomes "a+b". Reordering the fields would
            // give callers the wrong values.
            return new Quadruple(URLEncoder.encode(this.$channelID, "utf-8"), URLEncoder.encode(this.$requestID, "utf-8"), URLEncoder.encode(this.$callbackID, "utf-8"), URLEncoder.encode(this.$accountID, "utf-8"));
        } catch (Throwable e) {
            // Any failure, including a checked encoding exception, reaches the caller unchanged.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the checked encoding exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
