package messaging.models;

/**
 * The kind of a group message; value is the wire string.
 */
public enum MessageType {
    unknown("unknown"),
    content("content"),
    /**
     * The wire string differs from the name: read is sent as "readg".
     */
    read("readg"),
    ctrl("ctrl"),
    reaction("react"),
    removeMessage("remmsg"),
    removeReply("remrpy");

    public final String value;

    MessageType(String value) {
        this.value = value;
    }
}
