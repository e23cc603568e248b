/*
 * One-argument function that expands a fixed secret with a fixed salt under a caller-given info
 * string, delegating to the service's crypto expand.
 */
package app.group;

import java.nio.ByteBuffer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ExpandSecretLambda extends Lambda<ByteBuffer> implements Function1<String, ByteBuffer> {
    public final ProtocolService context;
    public final byte[] secret;
    public final byte[] salt;

    public ExpandSecretLambda(ProtocolService context, byte[] secret, byte[] salt) {
        super(1);
        this.context = context;
        this.secret = secret;
        this.salt = salt;
    }

    @Override
    public final ByteBuffer invoke(String p) {
        // A null info string fails here before expand is called.
        Intrinsics.checkNotNullParameter(p, "info");
        return context.getCrypto().expand(this.secret, this.salt, (String)p);
    }
}
