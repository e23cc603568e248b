/*
 * Read-only view of one annotation: its fully qualified name, its argument map, its source element
 * and its Kotlin type.
 */
package app.annotations;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import java.util.Map;

public interface AnnotationDescriptor {
    FqName getFqName();

    Map getAllValueArguments();

    SourceElement getSource();

    KotlinType getType();
}
