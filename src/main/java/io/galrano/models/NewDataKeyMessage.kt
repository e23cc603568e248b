package io.galrano.models

/**
 * A new group data key, sent to the members in a NEW_DATA_KEY frame.
 */
data class NewDataKeyMessage(val _id: String, val keyID: String, val secret: ByteArray)
