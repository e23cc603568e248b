/*
 * Supplies GlyphClient with the wrapper that turns a set of MAC primitives into one PrefixTagMac.
 * The input and output primitive class are both MacPrimitive, so callers use the wrapped set as an
 * ordinary MAC.
 */
package crypto.mac;

import crypto.MacPrimitive;
import crypto.PrimitiveWrapper;

import app.db.model.ViewModelProvider;

import java.util.logging.Logger;

public final class PrefixMacKeyManager implements PrimitiveWrapper {
    /**
     * PrefixTagMac also uses this logger, to report prefix-matched keys that fail verification.
     */
    public static final Logger logger = Logger.getLogger(PrefixMacKeyManager.class.getName());

    @Override
    public final Object wrap(ViewModelProvider primitiveSet){
        return new PrefixTagMac(primitiveSet);
    }

    @Override
    public final Class getPrimitiveClass(){
        return MacPrimitive.class;
    }

    @Override
    public final Class getInputPrimitiveClass(){
        return MacPrimitive.class;
    }
}
