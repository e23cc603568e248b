/*
 * Holds one row of the keys table: a string id, a creation time and a byte payload, all in final
 * fields. equals and hashCode compare the payload by content, so two entities whose equal bytes
 * sit in separate arrays count as equal.
 */
package app.database.impl;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class KeyEntity {
    public final String id;
    public final long created;
    public final byte[] data;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyEntity)) {
            return false;
        }
        KeyEntity other = (KeyEntity) obj;
        if (Intrinsics.areEqual(this.id, other.id) && this.created == other.created && Arrays.equals(this.data, other.data)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes (id.hashCode() * 31 + Long.hashCode(created)) * 31 + Arrays.hashCode(data).
        // This uses the same three fields as equals, including the array by content.
        return Arrays.hashCode(this.data) + ((Long.hashCode(this.created) + (this.id.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "KeysDB(_id=" + this.id + ", created=" + this.created + ", data=" + Arrays.toString(this.data) + ")";
    }

    public KeyEntity(String id, long created, byte[] data) {
        Intrinsics.checkNotNullParameter(id, "_id");
        Intrinsics.checkNotNullParameter(data, "data");
        this.id = id;
        this.created = created;
        this.data = data;
    }
}
