package tasks;

import functions.Supplier;

import lambdas.Lambda;

public final class FalsePredicate extends Lambda implements Supplier {
    /**
     * A shared zero-arity supplier whose invoke always yields Boolean.FALSE.
     */
    public static final FalsePredicate FALSE = new FalsePredicate(0);

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }

    public FalsePredicate(int arity) {
        super(arity);
    }
}
