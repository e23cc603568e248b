package app.metadata;

import checks.IndexChecks;

import com.google.crypto.tink.shaded.protobuf.ProtoException;

import metaproto.TypeBuilder;
import metaproto.TypeProto;
import metaproto.TypeTableProto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import collections.CollectionsKt;

/**
 * Types of a type table; when the table sets a first nullable index, types from that index on are marked nullable.
 */
public final class TypeTable {
    public final List<TypeProto> types;

    public TypeTable(final TypeTableProto proto) {
        List types = proto.typeList;
        // Bit 1 of bitField indicates that firstNullableTypeIndex is set. Without it, the list
        // from the proto is used as it is.
        if ((proto.bitField & 1) == 1) {
            final int firstNullable = proto.firstNullableTypeIndex;
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(types, 10));
            Iterator iterator = types.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                // Stops the running index from wrapping negative on an overflowing count.
                if (index < 0) {
                    IndexChecks.throwIndexOverflow();
                    throw null;
                }
                TypeProto type = (TypeProto) item;
                // With firstNullable 2 over four types, types 2 and 3 are marked nullable, and
                // earlier types keep their own setting.
                if (index >= firstNullable) {
                    TypeBuilder builder = TypeProto.newBuilder(type);
                    // Sets bit 2, which marks nullable as set, together with the value itself.
                    builder.bitField |= 2;
                    builder.nullable = true;
                    type = builder.buildPartial();
                    // A rebuilt type that doesn't pass the initialisation check aborts
                    // construction of the whole table.
                    if (!type.isInitialized()) {
                        throw new ProtoException();
                    }
                }
                list.add(type);
                index = nextIndex;
            }
            types = list;
        }
        this.types = types;
    }

    public final TypeProto getType(final int index) {
        return this.types.get(index);
    }
}
