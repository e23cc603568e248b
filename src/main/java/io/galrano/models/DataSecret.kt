package io.galrano.models

import kotlinx.serialization.Serializable

/**
 * A group data key and the id messages name it by (written as "_id").
 */
@Serializable
data class DataSecret(val id: String, val secret: ByteArray)
