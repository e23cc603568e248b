/*
 * Holds a group's settings, protocol counters and optional key material as one mutable record that
 * implements GroupInfo and ProtocolVersioning. The secondary constructor starts a new group with a
 * generated id, an empty accountID, active state, protoVersion 2, epoch and msgCounter at zero,
 * and a creation time truncated to milliseconds. equals and hashCode depend on _id alone.
 */
package io.galrano.models

import ids.IdGenerator
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Every secret, key, tree and userHash field defaults to null and outOfSync defaults to false, so
 * a group can be built from identity, settings, counters and creation time only.
 */
data class Group(
    var _id: String,
    var accountID: String,
    override var groupname: String,
    override var grouptype: GroupType,
    override var submissiontype: GroupSubmissionType,
    override var groupstate: GroupState?,
    var desc: String,
    override var archiving: Boolean,
    override var pki: GroupPKI,
    override var protocolScheme: ProtocolScheme?,
    var protoVersion: Int,
    var epoch: Int,
    var msgCounter: Int,
    var created: Instant?,
    var userHash: String? = null,
    var senderDataSecret: ByteArray? = null,
    var exporterSecret: ByteArray? = null,
    var authenticationSecret: ByteArray? = null,
    var confirmationKey: ByteArray? = null,
    var membershipKey: ByteArray? = null,
    var nextInitSecret: ByteArray? = null,
    var resumptionSecrets: List<ResumptionSecret>? = null,
    var dataSecrets: List<DataSecret>? = null,
    var groupKeys: List<ByteArray>? = null,
    var externalPubKey: String? = null,
    var externalPrivKey: String? = null,
    var treenodes: List<RatchetTreeNode>? = null,
    var outOfSync: Boolean = false,
) : GroupInfo, ProtocolVersioning {

    // creates a new active group with a freshly generated id
    constructor(
        groupname: String,
        desc: String,
        grouptype: GroupType = GroupType.pub,
        submissiontype: GroupSubmissionType = GroupSubmissionType.normal,
        pki: GroupPKI = GroupPKI.p256,
        protocolScheme: ProtocolScheme = ProtocolScheme.mls10,
        archiving: Boolean = false) : this(_id = IdGenerator().generate(),
        accountID = "",
        groupname = groupname,
        grouptype = grouptype,
        submissiontype = submissiontype,
        groupstate = GroupState.active,
        desc = desc,
        archiving = archiving,
        pki = pki,
        protocolScheme = protocolScheme,
        protoVersion = 2,
        epoch = 0,
        msgCounter = 0,
        created = Instant.now().truncatedTo(ChronoUnit.MILLIS))

    /**
     * Exposes _id under the GroupInfo name, so the interface id and the equality key are the same
     * value.
     */
    override val groupID: String
        get() = this._id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes returns false for null and for any object that is not a Group.
        if (javaClass != other?.javaClass) return false

        other as Group

        // Two records for the same group still match after their epoch, msgCounter or keys differ.
        return _id == other._id
    }

    /**
     * Hashes only _id to agree with equals, so keep _id unchanged while the instance is a key in a
     * hash-based collection.
     */
    override fun hashCode(): Int {
        return _id.hashCode()
    }

    override fun toString(): String {
        // Byte arrays go through contentToString so their bytes appear instead of an array
        // reference, and a null array prints as null.
        return "Group(_id=$_id, accountID=$accountID, groupname=$groupname, grouptype=$grouptype, " +
                "submissiontype=$submissiontype, groupstate=$groupstate, desc=$desc, archiving=$archiving, " +
                "pki=$pki, protocolScheme=$protocolScheme, protoVersion=$protoVersion, epoch=$epoch, " +
                "msgCounter=$msgCounter, created=$created, userHash=$userHash, " +
                "senderDataSecret=${senderDataSecret.contentToString()}, exporterSecret=${exporterSecret.contentToString()}, " +
                "authenticationSecret=${authenticationSecret.contentToString()}, confirmationKey=${confirmationKey.contentToString()}, " +
                "membershipKey=${membershipKey.contentToString()}, nextInitSecret=${nextInitSecret.contentToString()}, " +
                "resumptionSecrets=$resumptionSecrets, dataSecrets=$dataSecrets, groupKeys=$groupKeys, " +
                "externalPubKey=$externalPubKey, externalPrivKey=$externalPrivKey, treenodes=$treenodes, outOfSync=$outOfSync)"
    }
}
