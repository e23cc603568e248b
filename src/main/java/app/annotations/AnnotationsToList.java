package app.annotations;

import internal.Intrinsics;

import collections.ListsKt;

import functions.AuthOptionListener;

/**
 * The flattening step for CompositeAnnotations. It turns one Annotations set into a sequence of
 * its descriptors.
 */
public final class AnnotationsToList implements AuthOptionListener {
    public static final AnnotationsToList INSTANCE = new AnnotationsToList();

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((Annotations) it, "it");
        return ListsKt.asSequence((Annotations) it);
    }
}
