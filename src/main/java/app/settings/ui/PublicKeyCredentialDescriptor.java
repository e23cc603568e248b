/*
 * Immutable value naming one existing credential by ID; the only constructor fixes type at
 * "public-key" and leaves transports null. Because type and transports are the same in every
 * instance, equality and hashing in effect depend on id alone.
 */
package app.settings.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * WebAuthn descriptor for an existing credential ID.
 */
public final class PublicKeyCredentialDescriptor {

    public final String type;

    public final String id;

    public final String[] transports;

    public PublicKeyCredentialDescriptor(String id) {
        String type = "public-key";
        this.type = type;
        this.id = id;
        this.transports = null;
    }


    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PublicKeyCredentialDescriptor)) {
            return false;
        }
        PublicKeyCredentialDescriptor publicKeyCredentialDescriptor = (PublicKeyCredentialDescriptor) other;
        if (!Intrinsics.areEqual(this.type, publicKeyCredentialDescriptor.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.id, publicKeyCredentialDescriptor.id)) {
            return false;
        }
        // transports is null in every instance, so this check always passes.
        if (!Intrinsics.areEqual(this.transports, publicKeyCredentialDescriptor.transports)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        int typeHash = this.type.hashCode();
        String id = this.id;
        int typePart = typeHash * 31;
        int idHash = id.hashCode();
        String[] transports = this.transports;
        if (transports != null) {
            i = java.util.Arrays.hashCode(transports);
        }
        // With transports null, the result is (h("public-key")*31 + h(id))*31.
        int result = ((typePart + idHash) * 31) + i;
        return result;
    }

    @Override
    public final String toString() {
        // Arrays.toString(null) yields "null", so the output always ends with transports=null).
        String transports = java.util.Arrays.toString(this.transports);
        String type = this.type;
        String id = this.id;
        return "PublicKeyCredentialDescriptor(type=" + type + ", id=" + id + ", transports=" + transports + ")";
    }
}
