package app.annotations;

import names.FqName;

import collections.EmptyIterator;

import helpers.NavigationUtils;

import internal.Intrinsics;

import java.util.Iterator;

/**
 * An empty set: it finds nothing, iterates nothing and always reports empty.
 */
public final class EmptyAnnotations implements Annotations {
    @Override
    public AnnotationDescriptor findAnnotation(FqName fqName) {
        // A null fqName is still rejected, even though the answer is always null.
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        return null;
    }

    @Override
    public boolean hasAnnotation(FqName fqName) {
        return NavigationUtils.hasAnnotation(this, fqName);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }

    @Override
    public String toString() {
        return "EMPTY";
    }
}
