/*
 * Implements Annotations in three shapes chosen by variant: 0 wraps a plain list of descriptors, 1
 * merges a list of Annotations into one view, and 2 stands for one annotation known only by its
 * FqName. Each method switches on variant and casts value to what that shape stores, so the two
 * must always agree.
 */
package app.annotations;

import sequences.FlatteningFunctions;
import sequences.FlatteningSequence;
import sequences.SequenceIterator;
import sequences.SequencesKt;

import descriptors.AnnotationFinder;

import holders.AnnotationHolder;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import collections.ArraysKt;
import collections.EmptyIterator;
import collections.ListsKt;

import helpers.NavigationUtils;

import internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CompositeAnnotations implements Annotations {
    public int variant;
    /**
     * A List of descriptors for 0, a List of Annotations for 1, the FqName for 2.
     */
    public final Object value;

    @Override
    public AnnotationDescriptor findAnnotation(FqName fqName) {
        switch (this.variant) {
            case 0:
                return NavigationUtils.findAnnotation(this, fqName);
            case 1:
                Intrinsics.checkNotNullParameter(fqName, "fqName");
                // Walks the inner Annotations in list order and returns the first non-null
                // AnnotationFinder result for fqName, or null if there is none, so an earlier list
                // wins when several hold the name.
                return (AnnotationDescriptor) SequencesKt.firstOrNull(SequencesKt.mapNotNull(ListsKt.asSequence((List) value), new AnnotationFinder(fqName, 1)));
            default:
                Intrinsics.checkNotNullParameter(fqName, "fqName");
                // Matches only the exact stored name and then returns the shared
                // AnnotationHolder.INSTANCE; any other name gives null.
                if (Intrinsics.areEqual(fqName, (FqName) value)) return AnnotationHolder.INSTANCE;
                return null;
        }
    }

    @Override
    public boolean hasAnnotation(FqName fqName) {
        switch (this.variant) {
            case 0:
                return NavigationUtils.hasAnnotation(this, fqName);
            case 1:
                Intrinsics.checkNotNullParameter(fqName, "fqName");
                // True as soon as one inner Annotations reports fqName; the scan stops there, and
                // an empty list gives false.
                Iterator it = ListsKt.asSequence((List) value).iterator();
                boolean z;
                while (true) {
                    if (!it.hasNext()) {
                        z = false;
                        break;
                    }
                    if (((Annotations) it.next()).hasAnnotation(fqName)) {
                        z = true;
                        break;
                    }
                }
                return z;
            default:
                return NavigationUtils.hasAnnotation(this, fqName);
        }
    }

    @Override
    public boolean isEmpty() {
        switch (this.variant) {
            case 0:
                return ((List) value).isEmpty();
            case 1:
                List list = (List) value;
                // The merged shape is empty when the list has no entries or every inner
                // Annotations is empty: [EMPTY, EMPTY] gives true, while one non-empty entry
                // returns false at once.
                if (list instanceof Collection && list.isEmpty()) {
                    return true;
                }
                for (Object next : list) {
                    if (!((Annotations) next).isEmpty()) return false;
                }
                return true;
            default:
                // The single-name shape always answers false here, while its iterator below yields
                // nothing.
                return false;
        }
    }

    @Override
    public Iterator iterator() {
        switch (this.variant) {
            case 0:
                return ((List) value).iterator();
            case 1:
                // Flattens the inner Annotations in list order, with AnnotationsToList.INSTANCE
                // turning each one into a sequence, so all elements of the first come before those
                // of the second.
                FlatteningSequence flatteningSequence = new FlatteningSequence(ListsKt.asSequence((List) value), AnnotationsToList.INSTANCE, FlatteningFunctions.ITERATOR_FACTORY);
                return new SequenceIterator(flatteningSequence);
            default:
                return EmptyIterator.INSTANCE;
        }
    }

    /**
     * Stores list for either variant; the caller's i decides whether it is read as descriptors or
     * as Annotations.
     */
    public CompositeAnnotations(int i, List list) {
        this.variant = i;
        if (i != 1) {
            this.value = list;
            return;
        }
        this.value = list;
    }

    @Override
    public String toString() {
        switch (this.variant) {
            case 0:
                return ((List) value).toString();
            default:
                return super.toString();
        }
    }

    public CompositeAnnotations(Annotations[] annotationsArr) {
        this(1, ArraysKt.asList(annotationsArr));
    }

    public CompositeAnnotations(FqName fqName) {
        this.variant = 2;
        this.value = fqName;
    }
}
