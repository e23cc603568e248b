package ids

import org.bson.types.ObjectId

/**
 * New ids in the server's form: a 24-digit hex ObjectId.
 */
class IdGenerator {
    /**
     * An ObjectId is 12 bytes, so this is always 24 lowercase hex characters, and each call gives
     * a new one.
     */
    fun generate(): String = ObjectId().toHexString()
}
