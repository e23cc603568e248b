/*
 * Kotlin one-argument function, shared as a single instance, that rejects a null argument and
 * turns an Annotations into a lazy sequence over its elements.
 */
package app.annotations;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

public final class AnnotationsToList implements Function1 {
    public static final AnnotationsToList INSTANCE = new AnnotationsToList();

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((Annotations) it, "it");
        return CollectionsKt.asSequence((Annotations) it);
    }
}
