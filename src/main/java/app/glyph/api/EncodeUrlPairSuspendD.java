package app.glyph.api;

import java.net.URLEncoder;

/**
 * Suspend block that URL-encodes an account ID and a channel ID as UTF-8 and returns them as a
 * pair.
 */
public final class EncodeUrlPairSuspendD extends t3.h_2 implements y3.c_2 {
    public final String $accountID;
    public final String $channelID;

    public EncodeUrlPairSuspendD(String accountID, String channelID, r3.e_2 continuation) {
        super(2, continuation);
        this.$accountID = accountID;
        this.$channelID = channelID;
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        return new EncodeUrlPairSuspendD(this.$accountID, this.$channelID, continuation);
    }

    @Override
    public final Object f(Object obj, Object continuation) {
        return ((EncodeUrlPairSuspendD) b((Q4.z_2) obj, (r3.e_2) continuation)).k(o3.u_2.a);
    }

    @Override
    public final Object k(Object obj) {
        try {
            s3.a_2 coroutineSuspended = s3.a_2.COROUTINE_SUSPENDED;
            k1.c_2.z(obj);
            // The pair keeps the order account first, channel second; each value is encoded on its
            // own, so "=" becomes "%3D".
            return new o3.g_2(URLEncoder.encode(this.$accountID, "utf-8"), URLEncoder.encode(this.$channelID, "utf-8"));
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
