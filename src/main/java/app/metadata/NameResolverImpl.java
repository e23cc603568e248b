/*
 * Resolves indices into a protobuf string table and qualified-name table. getClassId walks an
 * entry's parent chain and splits the short names into package parts, class parts and a local
 * flag. getQualifiedName joins these into a slash-separated package and a dotted class path, and
 * getBoolean reports only the local flag.
 */
package app.metadata;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Triple;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable.QualifiedName;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable.QualifiedName.Kind;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.StringTable;

import java.util.LinkedList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NameResolverImpl implements NameResolver {
    public final StringTable strings;
    public final QualifiedNameTable qualifiedNames;

    public NameResolverImpl(final StringTable strings, final QualifiedNameTable qualifiedNames) {
        this.strings = strings;
        this.qualifiedNames = qualifiedNames;
    }

    @Override
    public final boolean getBoolean(final int index) {
        // True when any entry on the parent chain had the kind with ordinal 2.
        return (Boolean) getClassId(index).getThird();
    }

    @Override
    public final String getQualifiedName(final int index) {
        final Triple result = getClassId(index);

        final List packages = (List) result.getFirst();
        final String className = CollectionsKt.joinToString((List) result.getSecond(), ".", "", "", -1, "...", null);
        // Packages [kotlin, collections] with classes [Map, Entry] give
        // kotlin/collections/Map.Entry. With no package parts, the dotted class name alone is
        // returned.
        return !packages.isEmpty() ? CollectionsKt.joinToString(packages, "/", "", "", -1, "...", null) + '/' + className : className;
    }

    // Walks from the entry up through its parents, collecting package and class name parts
    public final Triple getClassId(int index) {
        final LinkedList packages = new LinkedList<>();
        final LinkedList classNames = new LinkedList<>();
        boolean isLocal = false;
        // The chain must end at parent -1. Each step moves to the parent, so the root's name is
        // added last and addFirst puts it at the front.
        while (index != -1) {
            final QualifiedName record = this.qualifiedNames.getQualifiedName(index);
            // The record's short name is an index into the string table, not the text itself.
            final String string = strings.getString(record.getShortName());

            final Kind kind = record.getKind();

            // Kinds with ordinal 0 and 2 add a class part, and 2 also marks the name as local.
            // Ordinal 1 adds a package part. Any other kind throws NoWhenBranchMatchedException.
            switch (kind.ordinal()) {
                case 0:
                    classNames.addFirst(string);
                    break;

                case 1:
                    packages.addFirst(string);
                    break;

                case 2:
                    classNames.addFirst(string);
                    isLocal = true;
                    break;

                default:
                    throw new NoWhenBranchMatchedException();
            }

            index = record.getParentQualifiedName();
        }
        return new Triple(packages, classNames, isLocal);
    }

    @Override
    public final String getString(int index) {
        return strings.getString(index);
    }
}
