package messaging.models;

/**
 * The hash step the message models share.
 */
final class Companions {
    private Companions() {
    }

    /** Adds a non-null field's hash to result and multiplies by factor. */
    static int hashCombine(String field, int result, int factor) {
        // field must be non-null; a null field throws NullPointerException here.
        return (result + field.hashCode()) * factor;
    }
}
