/*
 * Immutable value holding two key strings, an encrypted path secret string and two indexes,
 * compared and hashed over all five fields.
 */
package app.group;

/**
 * A single node in an update path.
 */
public final class UpdatePathNode {
    public final String publicKey;
    public final String verifyKey;
    public final int index;
    public final String encPathSecret;
    public final int signingIndex;

    public UpdatePathNode(String publicKey, String verifyKey, int index, String encPathSecret, int signingIndex) {
        this.publicKey = publicKey;
        this.verifyKey = verifyKey;
        this.index = index;
        this.encPathSecret = encPathSecret;
        this.signingIndex = signingIndex;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UpdatePathNode)) return false;
        UpdatePathNode that = (UpdatePathNode) other;
        // Null strings compare equal through Objects.equals, so nodes with absent keys still have
        // value equality.
        return java.util.Objects.equals(this.publicKey, that.publicKey)
            && java.util.Objects.equals(this.verifyKey, that.verifyKey)
            && this.index == that.index
            && java.util.Objects.equals(this.encPathSecret, that.encPathSecret)
            && this.signingIndex == that.signingIndex;
    }

    @Override
    public int hashCode() {
        // All string fields go through Objects.hashCode.
        int h = java.util.Objects.hashCode(publicKey);
        h = 31 * h + java.util.Objects.hashCode(verifyKey);
        // The int casts change nothing; each step multiplies the running hash by 31 before adding
        // the next field, in the same order in which equals compares them.
        h = 31 * h + (int) index;
        h = 31 * h + java.util.Objects.hashCode(encPathSecret);
        h = 31 * h + (int) signingIndex;
        return h;
    }

    @Override
    public String toString() {
        // Every field is printed, encPathSecret included, so the text form also carries the
        // encrypted secret.
        return "UpdatePathNode(publicKey=" + this.publicKey + ", verifyKey=" + this.verifyKey + ", index=" + this.index + ", encPathSecret=" + this.encPathSecret + ", signingIndex=" + this.signingIndex + ")";
    }

}
