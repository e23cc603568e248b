/*
 * Holds one message frame as a serializable record: routing ids, payload and sender bytes,
 * timestamps, epoch and counter, with pki satisfying ProtocolVersioning. The Instant fields are
 * marked @Contextual, so the serializer in use must have an Instant serializer registered.
 * Identity rests on _id alone.
 */
package io.galrano.models

import java.time.Instant
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class MessageFrame(

    var _id: String,
    var cmd: MessageFrameType,
    var accountID: String,
    var groupID: String,
    var fromUserID: String,
    var fromDeviceID: String,
    var data: ByteArray,
    @Contextual
    var created: Instant,
    @Contextual
    var sent: Instant? = null,
    var epoch: Int,
    var msgCounter: Int,
    var senderData: ByteArray,
    var signature: ByteArray? = null,
    var notifyUsers: Array<String>? = null,
    override var pki: GroupPKI,
    var scheme: ProtocolScheme = ProtocolScheme.mls10,
    var keyidx: Int? = null,
    var version: Int?,
    var hasAcked: Boolean? = null

): ProtocolVersioning {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessageFrame

        // Only _id is compared, so frames that differ in data, epoch or signature still count as
        // equal.
        if (_id != other._id) return false

        return true
    }

    /**
     * Hashes _id alone, matching equals, so sets and map keys treat frames sharing an _id as one
     * entry.
     */
    override fun hashCode(): Int {
        return _id.hashCode()
    }

    override fun toString(): String {
        // contentToString prints array elements rather than array identities, and prints null for
        // a null signature or notifyUsers.
        return "MessageFrame(_id=$_id, cmd=$cmd, accountID=$accountID, groupID=$groupID, fromUserID=$fromUserID, fromDeviceID=$fromDeviceID, data=${data.contentToString()}, created=$created, sent=$sent, epoch=$epoch, msgCounter=$msgCounter, senderData=${senderData.contentToString()}, signature=${signature.contentToString()}, notifyUsers=${notifyUsers.contentToString()}, pki=$pki, scheme=$scheme, keyidx=$keyidx, version=$version, hasAcked=$hasAcked)"
    }
}
