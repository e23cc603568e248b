package app.glyph.api;

import java.net.URLEncoder;

/**
 * Suspend block that URL-encodes a group ID and an account ID as UTF-8 and returns them as a pair.
 */
public final class EncodeUrlPairSuspendB extends t3.h_2 implements y3.c_2 {
    public final String $accountID;
    public final String $groupID;

    public EncodeUrlPairSuspendB(String groupID, String accountID, r3.e_2 continuation) {
        super(2, continuation);
        this.$groupID = groupID;
        this.$accountID = accountID;
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        return new EncodeUrlPairSuspendB(this.$groupID, this.$accountID, continuation);
    }

    @Override
    public final Object f(Object obj, Object continuation) {
        return ((EncodeUrlPairSuspendB) b((Q4.z_2) obj, (r3.e_2) continuation)).k(o3.u_2.a);
    }

    @Override
    public final Object k(Object obj) {
        try {
            s3.a_2 coroutineSuspended = s3.a_2.COROUTINE_SUSPENDED;
            k1.c_2.z(obj);
            // The pair puts the group first and the account second, matching the constructor order
            // rather than the field order.
            return new o3.g_2(URLEncoder.encode(this.$groupID, "utf-8"), URLEncoder.encode(this.$accountID, "utf-8"));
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
