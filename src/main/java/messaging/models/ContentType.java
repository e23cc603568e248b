package messaging.models;

/**
 * The format of a message's content; value is the MIME type on the wire.
 */
public enum ContentType {
    unknown("unknown"),
    plain("text/plain"),
    markdown("text/markdown"),
    html("text/html");

    /**
     * The MIME string on the wire differs from the constant name: plain is text/plain.
     */
    public final String value;

    ContentType(String value) {
        this.value = value;
    }
}
