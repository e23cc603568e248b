package app.metadata;

import com.google.crypto.tink.shaded.protobuf.ProtoException;

import metaproto.QualifiedName;
import metaproto.QualifiedNameKind;
import metaproto.QualifiedNameTable;
import metaproto.StringTable;

import java.util.LinkedList;
import java.util.List;

import naming.ResolvedName;

import collections.ListsKt;

public final class NameResolverImpl implements NameResolver {
    public final StringTable strings;
    public final QualifiedNameTable qualifiedNames;

    public NameResolverImpl(final StringTable strings, final QualifiedNameTable qualifiedNames) {
        this.strings = strings;
        this.qualifiedNames = qualifiedNames;
    }

    @Override
    public final boolean getBoolean(final int index) {
        // True when any entry along the parent chain has the local-class kind.
        return (Boolean) getClassId(index).isLocal;
    }

    @Override
    public final String getQualifiedName(final int index) {
        final ResolvedName result = getClassId(index);

        final List packages = (List) result.packages;
        final String className = ListsKt.joinToString((List) result.classNames, ".", null, null, null, 62);
        // Joins package parts with '/' and class parts with '.', as in "a/b/Outer.Inner". With no
        // package parts, only the class names are returned.
        return !packages.isEmpty() ? ListsKt.joinToString(packages, "/", null, null, null, 62) + '/' + className : className;
    }

    // Walks from the entry up through its parents, collecting package and class name parts
    public final ResolvedName getClassId(int index) {
        final LinkedList packages = new LinkedList<>();
        final LinkedList classNames = new LinkedList<>();
        boolean isLocal = false;
        // A parent of -1 ends the walk. Each part is prepended, so the outermost part comes first
        // in both lists.
        while (index != -1) {
            final QualifiedName record = (QualifiedName) this.qualifiedNames.entries.get(index);
            final String string = (String) strings.entries.get(record.shortNameIndex);

            final QualifiedNameKind kind = record.kind;

            // Kinds with ordinal 0 and 2 add a class part, and 2 also marks the name as local.
            // Ordinal 1 adds a package part. Any other kind throws ProtoException.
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
                    throw new ProtoException(0);
            }

            index = record.parent;
        }
        return new ResolvedName(packages, classNames, isLocal);
    }

    @Override
    public final String getString(int index) {
        // The index is used directly as a position in the string table.
        return (String) strings.entries.get(index);
    }
}
