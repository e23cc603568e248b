package messaging;

/**
 * What a reaction's content is: a unicode emoji or an image by public or S3 URI. value is the
 * wire number.
 */
public enum ContentType {
    /**
     * Keep each value fixed when reordering, because value is sent and the ordinal is not.
     */
    unknown(0),
    unicode(1),
    publicUri(2),
    s3Uri(3);

    public final int value;

    ContentType(int value) {
        this.value = value;
    }
}
