package app.glyph.api;

import java.net.URLEncoder;

/**
 * Suspend block that URL-encodes the username as UTF-8 and returns the encoded string.
 */
public final class EncodeUrlSuspend extends t3.h_2 implements y3.c_2 {
    public final String $username;

    public EncodeUrlSuspend(String username, r3.e_2 continuation) {
        super(2, continuation);
        this.$username = username;
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        return new EncodeUrlSuspend(this.$username, continuation);
    }

    @Override
    public final Object f(Object obj, Object continuation) {
        return ((EncodeUrlSuspend) b((Q4.z_2) obj, (r3.e_2) continuation)).k(o3.u_2.a);
    }

    @Override
    public final Object k(Object obj) {
        try {
            s3.a_2 coroutineSuspended = s3.a_2.COROUTINE_SUSPENDED;
            k1.c_2.z(obj);
            // URLEncoder turns spaces into plus signs, so "a b" becomes "a+b", not "a%20b".
            return URLEncoder.encode(this.$username, "utf-8");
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
