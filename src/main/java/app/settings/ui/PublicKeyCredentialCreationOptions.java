/*
 * Immutable value for the options of a WebAuthn credential creation: relying party, user,
 * challenge, allowed algorithms, credentials to exclude, and authenticator selection. The
 * constructor fixes timeout at 300000 and attestation at null for every instance. equals, hashCode
 * and toString cover all eight fields; the two arrays are compared by identity in equals but
 * hashed and printed by content.
 */
package app.settings.ui;

import kotlin.jvm.internal.Intrinsics;
import io.galrano.models.RelyingParty;

/**
 * WebAuthn creation challenge and eligible credential descriptors.
 */
public final class PublicKeyCredentialCreationOptions {

    public final RelyingParty rp;

    public final PublicKeyCredentialUserEntity user;

    public final String challenge;

    public final int timeout;

    public final String attestation;

    public final PublicKeyCredentialDescriptor[] excludeCredentials;

    public final PublicKeyCredentialParams[] pubKeyCredParams;

    public final AuthenticatorSelectionCriteria authenticatorSelection;

    /**
     * Only rp and excludeCredentials are checked for null here. An empty excludeCredentials array
     * is accepted, and user, challenge and the other references are stored as given.
     */
    public PublicKeyCredentialCreationOptions(RelyingParty relyingParty, PublicKeyCredentialUserEntity userEntity, String challenge, PublicKeyCredentialDescriptor[] excludeCredentials, PublicKeyCredentialParams[] pubKeyCredParams, AuthenticatorSelectionCriteria authenticatorSelection) {
        Intrinsics.checkNotNullParameter(relyingParty, "rp");
        Intrinsics.checkNotNullParameter(excludeCredentials, "excludeCredentials");
        this.rp = relyingParty;
        this.user = userEntity;
        this.challenge = challenge;
        // In WebAuthn's millisecond unit, 300000 is five minutes.
        this.timeout = 300000;
        this.attestation = null;
        this.excludeCredentials = excludeCredentials;
        this.pubKeyCredParams = pubKeyCredParams;
        this.authenticatorSelection = authenticatorSelection;
    }



    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PublicKeyCredentialCreationOptions)) {
            return false;
        }
        PublicKeyCredentialCreationOptions publicKeyCredentialCreationOptions = (PublicKeyCredentialCreationOptions) other;
        if (!Intrinsics.areEqual(this.rp, publicKeyCredentialCreationOptions.rp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.user, publicKeyCredentialCreationOptions.user)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.challenge, publicKeyCredentialCreationOptions.challenge)) {
            return false;
        }
        if (this.timeout != publicKeyCredentialCreationOptions.timeout) {
            return false;
        }
        if (!Intrinsics.areEqual(this.attestation, publicKeyCredentialCreationOptions.attestation)) {
            return false;
        }
        // Intrinsics.areEqual falls back to array equals, which is identity, so two options
        // holding separate arrays with equal contents are not equal.
        if (!Intrinsics.areEqual(this.excludeCredentials, publicKeyCredentialCreationOptions.excludeCredentials)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pubKeyCredParams, publicKeyCredentialCreationOptions.pubKeyCredParams)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authenticatorSelection, publicKeyCredentialCreationOptions.authenticatorSelection)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields with multiplier 31 in the order rp, user, challenge, timeout, attestation,
     * excludeCredentials, pubKeyCredParams, authenticatorSelection.
     */
    @Override
    public final int hashCode() {
        int rpHash = this.rp.hashCode();
        PublicKeyCredentialUserEntity pubKeyEntity = this.user;
        int rpPart = rpHash * 31;
        int userHash = pubKeyEntity.hashCode();
        String challenge = this.challenge;
        int userSum = rpPart + userHash;
        int userPart = userSum * 31;
        int challengeHash = challenge.hashCode();
        String attest = this.attestation;
        // Integer.hashCode(timeout) is the value itself, 300000 for every instance. A null
        // attestation, which every instance has, contributes 0.
        int i = ((((userPart + challengeHash) * 31) + Integer.hashCode(this.timeout)) * 31) + (attest == null ? 0 : attest.hashCode());
        // Arrays.hashCode is content-based, so equal elements in separate arrays hash the same.
        i = (i * 31) + java.util.Arrays.hashCode(this.excludeCredentials);
        i = (i * 31) + java.util.Arrays.hashCode(this.pubKeyCredParams);
        int result = (i * 31) + this.authenticatorSelection.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints the arrays element by element rather than as an identity string.
        String excludeString = java.util.Arrays.toString(this.excludeCredentials);
        String pubKeyString = java.util.Arrays.toString(this.pubKeyCredParams);
        return "PublicKeyCredentialCreationOptions(rp=" + this.rp + ", user=" + this.user + ", challenge=" + this.challenge +
                ", timeout=" + this.timeout + ", attestation=" + this.attestation + ", excludeCredentials=" + excludeString +
                ", pubKeyCredParams=" + pubKeyString + ", authenticatorSelection=" + this.authenticatorSelection + ")";
    }
}
