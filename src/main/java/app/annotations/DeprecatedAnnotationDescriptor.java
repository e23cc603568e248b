package app.annotations;

import builders.BuildersKt;

import initializers.TypeInitializer;

import builtins.KotlinBuiltIns;

import descriptors.SourceElement;

import app.types.KotlinType;

import internal.Intrinsics;

import names.FqName;

import core.Lazy;
import core.LazyThreadSafetyMode;

import java.util.Map;

/**
 * An in-memory descriptor with no source element. The name and arguments are fixed at
 * construction.
 */
public final class DeprecatedAnnotationDescriptor implements AnnotationDescriptor {
    public final KotlinBuiltIns builtIns;
    public final FqName fqName;
    public final Map allValueArguments;
    public final Lazy lazyType;

    public DeprecatedAnnotationDescriptor(KotlinBuiltIns kotlinBuiltIns, FqName fqName2, Map map) {
        Intrinsics.checkNotNullParameter(kotlinBuiltIns, "builtIns");
        Intrinsics.checkNotNullParameter(fqName2, "fqName");
        this.builtIns = kotlinBuiltIns;
        this.fqName = fqName2;
        this.allValueArguments = map;
        // The type is computed on the first getType call. With PUBLICATION, concurrent
        // initializers may run, but every reader sees the single published value.
        this.lazyType = BuildersKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TypeInitializer(9, this));
    }

    @Override
    public FqName getFqName() {
        return this.fqName;
    }

    @Override
    public Map getAllValueArguments() {
        return this.allValueArguments;
    }

    @Override
    public SourceElement getSource() {
        return SourceElement.NO_SOURCE;
    }

    @Override
    public KotlinType getType() {
        Object value = this.lazyType.getValue();
        // A null type from the initializer fails here instead of at a later use.
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (KotlinType) value;
    }
}
