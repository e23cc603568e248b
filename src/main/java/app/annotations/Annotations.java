package app.annotations;

import markers.Indexable;

import names.FqName;

/**
 * Iterates the descriptors in the set. findAnnotation and hasAnnotation look them up by qualified
 * name.
 */
public interface Annotations extends Iterable, Indexable {
    AnnotationDescriptor findAnnotation(FqName fqName);

    boolean hasAnnotation(FqName fqName);

    boolean isEmpty();
}
