package app.annotations;

import app.types.KotlinType;

import descriptors.SourceElement;

import names.FqName;

import java.util.Map;

public interface AnnotationDescriptor {
    FqName getFqName();

    /**
     * Maps argument Names to constant values, as DeprecationAnnotations builds them.
     */
    Map getAllValueArguments();

    SourceElement getSource();

    KotlinType getType();
}
