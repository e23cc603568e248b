/*
 * Immutable value pairing the "public-key" credential type with one algorithm identifier, the
 * entry form of WebAuthn pubKeyCredParams. Every instance has the same type, so equality and the
 * hash depend on alg alone.
 */
package app.settings.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * WebAuthn cryptographic algorithm preference.
 */
public final class PublicKeyCredentialParams {

    public final String type;

    public final int alg;

    public PublicKeyCredentialParams(int alg) {
        String type = "public-key";
        this.type = type;
        this.alg = alg;
    }


    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PublicKeyCredentialParams)) {
            return false;
        }
        PublicKeyCredentialParams publicKeyCredentialParams = (PublicKeyCredentialParams) other;
        if (!Intrinsics.areEqual(this.type, publicKeyCredentialParams.type)) {
            return false;
        }
        if (this.alg != publicKeyCredentialParams.alg) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.type.hashCode();
        int typePart = hashCode * 31;
        int alg = this.alg;
        // Integer.hashCode returns alg itself, so the hash is h("public-key")*31 + alg; for
        // example, alg 5 and alg 6 hash exactly one apart.
        return typePart + Integer.hashCode(alg);
    }

    @Override
    public final String toString() {
        String type = this.type;
        int alg = this.alg;
        return "PublicKeyCredentialParams(type=" + type + ", alg=" + alg + ")";
    }
}
