package app.group

import io.galrano.models.GlyphException
import io.galrano.models.Group
import io.galrano.models.GroupPKI
import io.galrano.models.MessageFrame
import io.galrano.models.MessageFrameType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * WHAT: Processes a full group state (Welcome).
 * HOW: Resolves the sender and the stored group in parallel, decrypts the group from the frame,
 *      sets this device's keys on its tree node, merges secrets with any stored tree and notifies the service.
 */
suspend fun CoroutineScope.processWelcomeMessage(
    frame: MessageFrame,
    repository: ProtocolService,
    service: GroupService
) {
    val senderDeferred = async { service.resolveSenderDevice(frame) }
    val groupDeferred = async { service.fetchGroupById(frame) }

    val senderDevice = senderDeferred.await()
    val ratchetTree = groupDeferred.await()

    // Checked only after both lookups finish, so the group fetch is not left running unawaited.
    if (senderDevice == null) throw GlyphException("Device of sender not found")

    // Counters at or below the stored one are replays or stale frames; equal counts as already
    // processed.
    if (ratchetTree != null && ratchetTree.msgCounter >= frame.msgCounter) {
        println("Already processed this message on group: ${ratchetTree.groupId}")
        return
    }

    // verify frame against senderDevice
    repository.verifyFrameSignature(frame, senderDevice, frame)

    // decrypt the group from the frame data
    val group: Group = repository.decryptAndUnpack(
        frame.data, service.getKeysOrEmpty(), protocolVersioning = frame, kClass = Group::class.java
    ) as Group

    // An empty id in the decrypted group falls back to the frame's groupID, so later lookups by id
    // still match.
    if (group._id == "") group._id = frame.groupID

    // construct new ratchetTree of group and set my keys.
    val new = RatchetTree(group)

    // check that group has this device
    val myID = service.deviceIdOrEmpty
    val myIndex = new.indexOfDevice(myID)
    // Guards both a not-found negative index and one past the node list before indexing.
    if (myIndex >= new.treeNodes.size || myIndex < 0) {
        throw GlyphException("Device not in group")
    }
    val myNode = new.treeNodes[myIndex]
    // replace leaf node keys with my device keys
    if (new.pki == GroupPKI.crystals) {
        val pubKey = service.getKeysOrEmpty().kyberPublicKey.encodeToString()
        // A mismatch is only logged; the local keys still overwrite the node, so this device can
        // decrypt.
        if (myNode.publicKey != null && myNode.publicKey != pubKey) {
            println("Mismatched kyber publicKeys on my tree node")
        }
        // Crystals groups also need this device's signing key on its node; other PKIs set only the
        // private key.
        myNode.privateKey = service.getKeysOrEmpty().kyberPrivateKey.encodeToString()
        myNode.signKey = service.getKeysOrEmpty().diPrivateKey.encodeToString()
    } else {
        val pubKey = service.getKeysOrEmpty().publicKey.encodeToString()
        if (myNode.publicKey != null && myNode.publicKey != pubKey) {
            println("Mismatched publicKeys on my tree nodes")
        }
        myNode.privateKey = service.getKeysOrEmpty().privateKey.encodeToString()
    }
    new.outOfSync = false // we have successfully joined a new group
    new.joined = true
    // merge with any existing keychain of current ratchetTree matching the groupId
    if (ratchetTree != null) {
        // Secrets from the new tree are merged into the stored tree, whose collections then
        // replace the new ones, so earlier secrets survive.
        repository.mergeGroupSecrets(
            ratchetTree,
            new.dataSecrets,
            new.resumptionSecrets,
            new.groupKeys
        )
        new.resumptionSecrets = ratchetTree.resumptionSecrets
        new.dataSecrets = ratchetTree.dataSecrets
        new.groupKeys = ratchetTree.groupKeys
    } else {
        new.groupKeys?.forEach { _ ->
            println("Received group key for group: ${new.groupId}")
        }
    }
    // a rewelcome for a known group is an update, anything else a group change
    if (frame.cmd == MessageFrameType.REWELCOME && ratchetTree != null) {
        // Only a rewelcome for a group already stored counts as an update; a first welcome is a
        // group change.
        service.notifyGroupUpdated(new)
    } else {
        service.handleGroupChange(new)
    }
    service.notifyHandlers(new)
    println("ProtocolService.onWelcome: Processed welcome message for group: ${new.groupId}")
}
