package app.codec;

import org.bson.codecs.configuration.CodecRegistry;

/**
 * A codec that encodes nested values through the registry it is given.
 */
public interface MemberQuery {
    /**
     * Must be called before any value with nested parts is encoded.
     */
    void setCodecRegistry(CodecRegistry codecRegistry);
}
