/*
 * Registers MAC support once, when the class loads. The static block maps each factory's primitive
 * class to its factory and rejects duplicates. It then calls registerMacs, which registers two
 * MacKeyManager instances and the PrefixMacKeyManager wrapper with GlyphClient. registerMacs can
 * also be called directly.
 */
package crypto.mac;

import crypto.PrimitiveFactory;
import crypto.MacPrimitive;
import crypto.GlyphClient;

import macs.MacKeyManager;
import macs.MacPrimitiveFactory;

import proto.StartRenameCoroutine;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

public abstract class MacRegistrar {


    static {
        PrimitiveFactory[] factories = {
                new MacPrimitiveFactory(MacPrimitive.class, 11)
        };
        HashMap map = new HashMap();

        for(PrimitiveFactory factory : factories) {
            // With the single factory listed this never fires, but adding a second factory for the
            // same primitive class aborts class initialization.
            if (map.containsKey(factory.primitiveClass)) {
                throw new IllegalArgumentException("KeyTypeManager constructed with duplicate factories for primitive " + factory.primitiveClass.getCanonicalName());
            }

            map.put(factory.primitiveClass, factory);
        }

        Class[] additionalPrimitives = new Class[factories.length];

        int i;
        for(i = 0; i < factories.length; ++i) {
            additionalPrimitives[i] = factories[i].primitiveClass;
        }

        Collections.unmodifiableMap(map);
        i = StartRenameCoroutine.CONFIG_NAME_FIELD_NUMBER;

        try {
            registerMacs();
        } catch (GeneralSecurityException e) {
            // Static initializers cannot throw checked exceptions, so a registration failure is
            // wrapped here. Later uses of the class then fail with NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void registerMacs() throws GeneralSecurityException {
        GlyphClient.registerKeyManager(new MacKeyManager(11), true);
        GlyphClient.registerKeyManager(new MacKeyManager(10), true);
        // The wrapper is registered after the key managers whose MAC primitives it combines.
        GlyphClient.registerPrimitiveWrapper(new PrefixMacKeyManager());
    }
}
