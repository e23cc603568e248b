/*
 * Immutable value describing the account a WebAuthn credential is created for: an ID, a name and
 * an optional display name. equals, hashCode and toString cover all three fields.
 */
package app.settings.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * WebAuthn user information for WebAuthn ceremonies.
 */
public final class PublicKeyCredentialUserEntity {

    public final String id;

    public final String name;

    public final String displayName;

    public PublicKeyCredentialUserEntity(String id, String name, String displayName) {
        // Only name is checked for null; id and displayName are stored as given.
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.displayName = displayName;
    }


    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PublicKeyCredentialUserEntity)) {
            return false;
        }
        PublicKeyCredentialUserEntity publicKeyCredentialUserEntity = (PublicKeyCredentialUserEntity) other;
        if (!Intrinsics.areEqual(this.id, publicKeyCredentialUserEntity.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, publicKeyCredentialUserEntity.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayName, publicKeyCredentialUserEntity.displayName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        int idHash = this.id.hashCode();
        String name = this.name;
        int idPart = idHash * 31;
        int nameHash = name.hashCode();
        int namePart = (idPart + nameHash) * 31;
        String displayName = this.displayName;
        // A null displayName contributes 0, giving (h(id)*31 + h(name))*31 for such users.
        if (displayName != null) {
            i = displayName.hashCode();
        }
        int result = namePart + i;
        return result;
    }

    @Override
    public final String toString() {
        String str = ", displayName=";
        String displayName = this.displayName;
        String id = this.id;
        String name = this.name;
        // A null displayName prints as displayName=null.
        return "PublicKeyCredentialUserEntity(id=" + id + ", name=" + name + str + displayName + ")";
    }
}
