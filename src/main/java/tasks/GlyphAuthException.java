/*
 * Checked exception for an authentication failure: it carries a message and always the error code
 * unauth, and compares by those two values alone.
 */
package tasks;

import io.galrano.models.GlyphErrorCode;

import kotlin.jvm.internal.Intrinsics;

public final class GlyphAuthException extends Exception {
    public final GlyphErrorCode code;
    public final String message;

    public GlyphAuthException(String message2) {
        super(message2);
        GlyphErrorCode code2 = GlyphErrorCode.unauth;
        Intrinsics.checkNotNullParameter(code2, "code");
        this.message = message2;
        this.code = code2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GlyphAuthException)) {
            return false;
        }
        GlyphAuthException glyphAuthException = (GlyphAuthException) other;
        if (!Intrinsics.areEqual(this.message, glyphAuthException.message)) {
            return false;
        }
        return this.code == glyphAuthException.code;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    /**
     * Combines both fields as code hash plus 31 times message hash, so exceptions that equals
     * accepts hash alike. The message must be non-null here, since its hashCode is called
     * directly.
     */
    @Override
    public final int hashCode() {
        return this.code.hashCode() + (this.message.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "GlyphAuthException(message=" + this.message + ", code=" + this.code + ")";
    }
}
