package app.glyph.api;

import java.net.URLEncoder;

/**
 * Suspend block that URL-encodes a video ID and a quality value as UTF-8 and returns them as a
 * pair.
 */
public final class EncodeUrlPairSuspendF extends t3.h_2 implements y3.c_2 {
    public final String $quality;
    public final String $videoID;

    public EncodeUrlPairSuspendF(String videoID, String quality, r3.e_2 continuation) {
        super(2, continuation);
        this.$videoID = videoID;
        this.$quality = quality;
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        return new EncodeUrlPairSuspendF(this.$videoID, this.$quality, continuation);
    }

    @Override
    public final Object f(Object obj, Object continuation) {
        return ((EncodeUrlPairSuspendF) b((Q4.z_2) obj, (r3.e_2) continuation)).k(o3.u_2.a);
    }

    @Override
    public final Object k(Object obj) {
        try {
            s3.a_2 coroutineSuspended = s3.a_2.COROUTINE_SUSPENDED;
            k1.c_2.z(obj);
            // The pair puts the video first and the quality second, matching the constructor order
            // rather than the field order.
            return new o3.g_2(URLEncoder.encode(this.$videoID, "utf-8"), URLEncoder.encode(this.$quality, "utf-8"));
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
