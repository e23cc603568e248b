package io.galrano.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A group data key and the id messages name it by (written as "_id").
 */
@Serializable
data class DataSecret(@SerialName("_id") val id: String, val secret: ByteArray)
