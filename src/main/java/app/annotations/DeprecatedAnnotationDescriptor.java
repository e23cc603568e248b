/*
 * Annotation descriptor built in code rather than read from a source: it keeps the given
 * built-ins, name and argument map, reports no source element, and works out its type only on
 * first request. The type is the default type of the built-in class found under the stored name.
 */
package app.annotations;

import kotlin.LazyKt;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import java.util.Map;

public final class DeprecatedAnnotationDescriptor implements AnnotationDescriptor {
    public final KotlinBuiltIns builtIns;
    public final FqName fqName;
    public final Map allValueArguments;
    /**
     * Computed in PUBLICATION mode: several threads may run the lookup at once, but only the first
     * result is kept and returned to all of them.
     */
    public final Lazy lazyType;

    public DeprecatedAnnotationDescriptor(KotlinBuiltIns kotlinBuiltIns, FqName fqName2, Map map) {
        Intrinsics.checkNotNullParameter(kotlinBuiltIns, "builtIns");
        Intrinsics.checkNotNullParameter(fqName2, "fqName");
        this.builtIns = kotlinBuiltIns;
        this.fqName = fqName2;
        this.allValueArguments = map;
        this.lazyType = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> builtIns.getBuiltInClassByFqName(fqName).getDefaultType());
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
        // Throws if the lookup produced null, so callers always get a KotlinType.
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (KotlinType) value;
    }
}
