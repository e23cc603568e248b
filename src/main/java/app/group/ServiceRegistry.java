/*
 * BSON codec provider that answers lookups from the services map keyed by exact class, returning
 * null for classes it does not hold.
 */
package app.group;

import org.bson.codecs.Codec;
import org.bson.codecs.configuration.CodecProvider;
import org.bson.codecs.configuration.CodecRegistry;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class ServiceRegistry implements CodecProvider {
    public final LinkedHashMap services = new LinkedHashMap();

    @Override
    public Codec get(Class clazz, CodecRegistry extras) {
        // A null class fails fast here; extras plays no part in the lookup.
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        return (Codec)this.services.get(clazz);
    }
}
