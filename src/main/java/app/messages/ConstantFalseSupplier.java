/*
 * No-argument Kotlin function object that returns Boolean.FALSE from invoke. The two shared
 * instances differ only in kind, and each kind yields that same value.
 */
package app.messages;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConstantFalseSupplier extends Lambda implements Function0 {
    public static final ConstantFalseSupplier alwaysFalse = new ConstantFalseSupplier(0);
    public static final ConstantFalseSupplier alwaysFalseAlt = new ConstantFalseSupplier(1);
    public final int kind;

    public ConstantFalseSupplier(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default:
                return Boolean.FALSE;

            case 1:
                return Boolean.FALSE;
        }
    }
}
