/*
 * Builds a table indexed by AuthType ordinal that turns each constant into a case number: authn 1,
 * goog 2, totp 3, and any other constant 0.
 */
package app.settings.ui;

import io.galrano.models.AuthType;

/**
 * Maps AuthType ordinals to switch case indices.
 */
public abstract class AuthTypeOrdinals {

    public static final int[] $SwitchMap$io$galrano$models$AuthType;

    static {
        int[] ordinals = new int[AuthType.values().length];
        // A constant missing at run time raises NoSuchFieldError, which is swallowed so that slot
        // stays 0.
        try {
            ordinals[AuthType.authn.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AuthType.goog.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AuthType.totp.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$galrano$models$AuthType = ordinals;
    }
}
