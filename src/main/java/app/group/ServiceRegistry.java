package app.group;

import app.codec.Codec;
import app.di.LookupExtras;
import app.di.ServiceLookup;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

/**
 * Maps a Class to its Codec instance. Insertion order is kept.
 */
public final class ServiceRegistry implements ServiceLookup {
    public final LinkedHashMap services = new LinkedHashMap();

    @Override
    public Codec get(Class clazz, LookupExtras extras) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        // Throws ClassCastException if a stored value is not a Codec.
        return (Codec)this.services.get(clazz);
    }
}
