/*
 * Lets any type expose its Annotations through a single getter.
 */
package app.annotations;

public interface AnnotationsProvider {
    Annotations getAnnotations();
}
