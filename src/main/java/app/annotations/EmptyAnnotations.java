/*
 * Annotations with no elements: lookups give null after rejecting a null name, hasAnnotation is
 * therefore always false, isEmpty is true, iteration yields nothing and it prints as EMPTY.
 */
package app.annotations;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyAnnotations implements Annotations {
    @Override
    public AnnotationDescriptor findAnnotation(FqName fqName) {
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        return null;
    }

    @Override
    public boolean hasAnnotation(FqName fqName) {
        return findAnnotation(fqName) != null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public String toString() {
        return "EMPTY";
    }
}
