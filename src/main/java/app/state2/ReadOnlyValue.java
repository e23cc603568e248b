/*
 * Wraps a StateHolder and exposes only getValue, which always reads the holder's current value.
 */
package app.state2;

public final class ReadOnlyValue implements ReadableValue {
    public final ReadableValue delegate;

    public ReadOnlyValue(
        StateHolder delegate
    ) {
        this.delegate = delegate;
    }

    @Override
    public Object getValue() {
        return delegate.getValue();
    }
}
