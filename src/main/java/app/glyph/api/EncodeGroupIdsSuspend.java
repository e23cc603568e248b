package app.glyph.api;

import io.galrano.services.PublishableGroup;

import java.net.URLEncoder;

/**
 * Suspend block that URL-encodes a group's account ID and its own ID as UTF-8 and returns them as
 * a pair.
 */
public final class EncodeGroupIdsSuspend extends t3.h_2 implements y3.c_2 {
    public final PublishableGroup $group;

    public EncodeGroupIdsSuspend(PublishableGroup publishableGroup, r3.e_2 continuation) {
        super(2, continuation);
        this.$group = publishableGroup;
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        return new EncodeGroupIdsSuspend(this.$group, continuation);
    }

    @Override
    public final Object f(Object obj, Object continuation) {
        return ((EncodeGroupIdsSuspend) b((Q4.z_2) obj, (r3.e_2) continuation)).k(o3.u_2.a);
    }

    @Override
    public final Object k(Object obj) {
        try {
            s3.a_2 coroutineSuspended = s3.a_2.COROUTINE_SUSPENDED;
            k1.c_2.z(obj);
            // The pair puts the account ID first and the group's own ID second; each value is read
            // from the group when the block runs.
            return new o3.g_2(URLEncoder.encode(this.$group.getAccountID(), "utf-8"), URLEncoder.encode(this.$group.get_id(), "utf-8"));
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
