/*
 * Subtype of ReadableValue that adds no methods; StateHolder implements it.
 */
package app.state2;

public interface MutableValue extends ReadableValue {
}
