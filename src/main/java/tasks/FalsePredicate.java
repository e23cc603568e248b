/*
 * Zero-argument Kotlin function that always returns Boolean.FALSE; FALSE is the shared instance,
 * built with arity 0.
 */
package tasks;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FalsePredicate extends Lambda implements Function0 {
    public static final FalsePredicate FALSE = new FalsePredicate(0);

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }

    public FalsePredicate(int arity) {
        super(arity);
    }
}
