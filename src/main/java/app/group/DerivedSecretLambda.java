/*
 * One-argument function that derives a ratchet key for a given label by delegating to the
 * service's crypto object, using a secret, length and key length fixed at construction.
 */
package app.group;

import java.nio.ByteBuffer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DerivedSecretLambda extends Lambda<ByteBuffer> implements Function1<String, ByteBuffer> {
    public final ProtocolService context;
    public final byte[] secret;
    public final int length;
    public final int keyLength;

    public DerivedSecretLambda(ProtocolService context, byte[] secret, int length, int keyLength) {
        super(1);
        this.context = context;
        this.secret = secret;
        this.length = length;
        this.keyLength = keyLength;
    }

    @Override
    public final ByteBuffer invoke(String p) {
        // A null label is rejected here before any derivation; one instance can be invoked with
        // many labels against the same secret.
        Intrinsics.checkNotNullParameter(p, "label");
        return context.getCrypto().deriveRatchetKey(this.secret, (String)p, length, keyLength);
    }
}
