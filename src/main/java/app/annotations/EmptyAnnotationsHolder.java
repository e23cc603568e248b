/*
 * Holds the one shared EmptyAnnotations instance for reuse.
 */
package app.annotations;

public final class EmptyAnnotationsHolder {
    public static final EmptyAnnotations EMPTY = new EmptyAnnotations();
}
