/*
 * Builds, from plain strings, a descriptor for the deprecated annotation with its message,
 * replaceWith and level arguments. The nested replaceWith descriptor is built first because the
 * outer argument map holds it as an annotation value; the Name constants are the argument keys
 * used in both maps.
 */
package app.annotations;

import ids.ClassIds;

import builtins.ArrayTypeProvider;
import builtins.FqNames;
import builtins.KotlinBuiltIns;

import names.FqName;
import names.Name;

import collections.EmptyList;
import collections.MapsKt;

import constants.AnnotationValue;
import constants.ArrayValue;
import constants.EnumValue;
import constants.StringValue;

import core.DeviceFramePair;

import internal.Intrinsics;

public abstract class DeprecationAnnotations {
    public static final Name MESSAGE = Name.identifier("message");
    public static final Name REPLACE_WITH = Name.identifier("replaceWith");
    public static final Name LEVEL = Name.identifier("level");
    public static final Name EXPRESSION = Name.identifier("expression");
    public static final Name IMPORTS = Name.identifier("imports");

    /**
     * Example: message "Use bar", replaceWith "bar()" and level "WARNING" give message="Use bar",
     * replaceWith=(expression="bar()", imports=[]) and level set to the WARNING entry.
     */
    public static final DeprecatedAnnotationDescriptor createDeprecatedAnnotation(KotlinBuiltIns kotlinBuiltIns, String message, String replaceWith, String level, boolean error) {
        Intrinsics.checkNotNullParameter(kotlinBuiltIns, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(replaceWith, "replaceWith");
        Intrinsics.checkNotNullParameter(level, "level");
        FqName fqName = FqNames.replaceWith;
        // imports is always an empty array whose element type comes from ArrayTypeProvider; only
        // the expression varies between calls.
        DeprecatedAnnotationDescriptor replaceWithAnnotation = new DeprecatedAnnotationDescriptor(kotlinBuiltIns, fqName, MapsKt.mapOf(new DeviceFramePair(EXPRESSION, new StringValue((Object) replaceWith)), new DeviceFramePair(IMPORTS, new ArrayValue(EmptyList.INSTANCE, new ArrayTypeProvider(kotlinBuiltIns, 1)))));
        // level names the enum entry: "WARNING" becomes the entry WARNING of the class at
        // FqNames.deprecationLevel.
        return new DeprecatedAnnotationDescriptor(kotlinBuiltIns, FqNames.deprecated, MapsKt.mapOf(new DeviceFramePair(MESSAGE, new StringValue((Object) message)), new DeviceFramePair(REPLACE_WITH, new AnnotationValue((Object) replaceWithAnnotation)), new DeviceFramePair(LEVEL, new EnumValue(ClassIds.topLevel(FqNames.deprecationLevel), Name.identifier(level)))));
    }
}
