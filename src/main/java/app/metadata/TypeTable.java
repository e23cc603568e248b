/*
 * Wraps the type list of a protobuf type table for lookup by index. When a first-nullable index is
 * present, the constructor builds a new list that rebuilds the affected types and keeps the
 * earlier ones as they are. Otherwise the proto's own list is used directly.
 */
package app.metadata;

import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Types of a type table; when the table sets a first nullable index, types from that index on are marked nullable.
 */
public final class TypeTable {
    public final List<Type> types;

    public TypeTable(final ProtoBuf.TypeTable proto) {
        List types = proto.getTypeList();
        if (proto.hasFirstNullable()) {
            final int firstNullable = proto.getFirstNullable();
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(types, 10));
            Iterator iterator = types.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                // index goes negative only after int overflow past Integer.MAX_VALUE items.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Type type = (Type) item;
                // With firstNullable 2 and four types, indices 2 and 3 are rebuilt and 0 and 1 are
                // kept; a value of 0 or less rebuilds them all.
                if (index >= firstNullable) {
                    Type.Builder builder = Type.newBuilder(type);
                    // Marks nullable as set, together with the value itself.
                    builder.setNullable(true);
                    type = builder.buildPartial();
                    // This is the same check build() performs: a type missing required fields
                    // throws instead of being stored partially built.
                    if (!type.isInitialized()) {
                        throw new UninitializedMessageException(type);
                    }
                }
                list.add(type);
                index = nextIndex;
            }
            types = list;
        }
        this.types = types;
    }

    public final Type getType(final int index) {
        // An index outside the list throws IndexOutOfBoundsException from List.get.
        return this.types.get(index);
    }
}
