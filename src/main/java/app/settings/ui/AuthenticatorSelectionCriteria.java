/*
 * Immutable value holding WebAuthn authenticator selection settings, with equals, hashCode and
 * toString computed over all four fields. Its only constructor fixes every field, so every
 * instance carries the same values: no attachment, resident key required, and user verification
 * required.
 */
package app.settings.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Criteria for platform or portable authenticator selection.
 */
public final class AuthenticatorSelectionCriteria {

    public final String authenticatorAttachment;

    public final String residentKey;

    public final boolean requireResidentKey;

    public final String userVerification;

    /**
     * Takes no arguments, so residentKey and requireResidentKey always agree ("required" and
     * true).
     */
    public AuthenticatorSelectionCriteria() {
        String residentKey = "required";
        String userVerification = "required";
        this.authenticatorAttachment = null;
        this.residentKey = residentKey;
        this.requireResidentKey = true;
        this.userVerification = userVerification;
    }


    /**
     * Compares field by field with the null-safe Intrinsics.areEqual. Every instance is built the
     * same way, so any two instances compare equal.
     */
    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AuthenticatorSelectionCriteria)) {
            return false;
        }
        AuthenticatorSelectionCriteria authenticatorSelectionCriteria = (AuthenticatorSelectionCriteria) other;
        if (!Intrinsics.areEqual(this.authenticatorAttachment, authenticatorSelectionCriteria.authenticatorAttachment)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.residentKey, authenticatorSelectionCriteria.residentKey)) {
            return false;
        }
        if (this.requireResidentKey != authenticatorSelectionCriteria.requireResidentKey) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userVerification, authenticatorSelectionCriteria.userVerification)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields with multiplier 31 in declaration order, with a null attachment
     * contributing 0 and the flag contributing 1 or 0. For every instance this gives ((0*31 +
     * h(residentKey))*31 + 1)*31 + h(userVerification).
     */
    @Override
    public final int hashCode() {
        int i = 0;
        String str = this.authenticatorAttachment;
        if (str != null) {
            i = str.hashCode();
        }
        int hashCode = this.residentKey.hashCode();
        int partial = (i * 31) + hashCode;
        int requireFlag = this.requireResidentKey ? 1 : 0;
        int shifted = partial * 31;
        return ((shifted + requireFlag) * 31) + this.userVerification.hashCode();
    }

    @Override
    public final String toString() {
        return "AuthenticatorSelectionCriteria(authenticatorAttachment=" + this.authenticatorAttachment + ", residentKey=" + this.residentKey
                + ", requireResidentKey=" + this.requireResidentKey + ", userVerification=" + this.userVerification + ")";
    }
}
