/*
 * Back-navigation callback that answers onNavigateUp by running a stored zero-argument function
 * and unboxing its Boolean. variant picks a switch branch in each method, but every branch does
 * the same thing, so behaviour never depends on it. Equality and hash come from the wrapped
 * function alone, exposed through getFunctionDelegate, which lets two holders, or any
 * FunctionAdapter that is also a NavigateUpCallback, compare equal when they wrap the same
 * function.
 */
package tasks;

import app.navigation.NavigateUpCallback;

import kotlin.Function;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class PredicateHolder implements NavigateUpCallback, FunctionAdapter {
    /**
     * Only selects a branch; equals and hashCode ignore it, so holders with different variants but
     * the same function are equal.
     */
    public final int variant;
    /**
     * Must return a Boolean: a null or non-Boolean result makes onNavigateUp throw when it is cast
     * and unboxed.
     */
    public final Function0 predicate;

    /**
     * Takes the function first and the variant second, the reverse of the field order.
     */
    public PredicateHolder(Function0 supplier, int i) {
        this.variant = i;
        this.predicate = supplier;
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.predicate;
    }

    @Override
    public final boolean onNavigateUp() {
        switch (this.variant) {
            case 0:
                // Example: wrapping FalsePredicate.FALSE makes this return false; the function
                // runs on every call, so its result can change between calls.
                return ((Boolean) this.predicate.invoke()).booleanValue();
            case 1:
                return ((Boolean) this.predicate.invoke()).booleanValue();
            case 2:
                return ((Boolean) this.predicate.invoke()).booleanValue();
            case 3:
                return ((Boolean) this.predicate.invoke()).booleanValue();
            case 4:
                return ((Boolean) this.predicate.invoke()).booleanValue();
            case 5:
                return ((Boolean) this.predicate.invoke()).booleanValue();
            case 6:
                return ((Boolean) this.predicate.invoke()).booleanValue();
            case 7:
                return ((Boolean) this.predicate.invoke()).booleanValue();
            case 8:
                return ((Boolean) this.predicate.invoke()).booleanValue();
            case 9:
                return ((Boolean) this.predicate.invoke()).booleanValue();
            case 10:
                return ((Boolean) this.predicate.invoke()).booleanValue();
            default:
                return ((Boolean) this.predicate.invoke()).booleanValue();
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Reads the function once so each branch compares the same reference with the other side's
        // delegate.
        Function0 supplier = this.predicate;
        switch (this.variant) {
            case 0:
                // Both interface checks must pass: an object that is only a NavigateUpCallback, or
                // only a FunctionAdapter, is never equal, even if it wraps the same function.
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so
                    // a function type with its own equals decides the match.
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            case 1:
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            case 2:
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            case 3:
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            case 4:
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            case 5:
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            case 6:
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            case 7:
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            case 8:
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            case 9:
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            case 10:
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            default:
                // Any variant outside 0 to 10 ends up here with the same test, so no variant value
                // is rejected.
                if ((other instanceof NavigateUpCallback) && (other instanceof FunctionAdapter)) {
                    return Intrinsics.areEqual((Object) supplier, (Object) ((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
        }
    }

    @Override
    public final int hashCode() {
        // Uses the function's hash so holders equal by the rule above hash the same: two holders
        // around FalsePredicate.FALSE, with variants 0 and 3, give one hash code.
        switch (this.variant) {
            case 0:
                return this.predicate.hashCode();
            case 1:
                return this.predicate.hashCode();
            case 2:
                return this.predicate.hashCode();
            case 3:
                return this.predicate.hashCode();
            case 4:
                return this.predicate.hashCode();
            case 5:
                return this.predicate.hashCode();
            case 6:
                return this.predicate.hashCode();
            case 7:
                return this.predicate.hashCode();
            case 8:
                return this.predicate.hashCode();
            case 9:
                return this.predicate.hashCode();
            case 10:
                return this.predicate.hashCode();
            default:
                return this.predicate.hashCode();
        }
    }
}
