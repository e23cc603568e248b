/*
 * Handles an External Add frame for a group this device belongs to. It loads the sender device and
 * the group concurrently, skips frames older than the group's counter, and decrypts the sender
 * data and the add message with the group's external private key. The single added device must
 * match the sender. The handler then inserts that device and recomputes the tree and derivation
 * hashes, rejecting any mismatch. After that it advances the counter and calls notifyGroupUpdated.
 * Last, it sends a welcome frame to the sender unless the frame was already acked or the group has
 * no secrets or keys.
 */
package app.group

import app.glyph.api.GlyphApiClient
import io.galrano.models.Device
import io.galrano.models.AddDevicesMessage
import io.galrano.models.GlyphErrorCode
import io.galrano.models.GlyphException
import io.galrano.models.GroupPKI
import io.galrano.models.MessageFrame
import io.galrano.models.ProtocolScheme
import io.galrano.models.SenderData
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun GroupService.externalAdd(frame: MessageFrame, processor: ProtocolService): Unit = coroutineScope {
    // sanity check, don't process our own external add
    if (deviceIdOrEmpty == frame.fromDeviceID) {
        println("ignoring my own ExternalAdd message. Don't have keys to process it")
        return@coroutineScope
    }

    // look up the sending device and the group concurrently
    val senderDeviceTask = async { FromDeviceCoroutine(frame, this@externalAdd).invoke() as Device? }
    val groupTask = async { GroupIdCoroutine(frame, this@externalAdd).invoke() as RatchetTree? }
    val device = senderDeviceTask.await()
        ?: throw GlyphException("Sending device not found", GlyphErrorCode.continueAck)
    val group = groupTask.await()
        ?: throw GlyphException("Group Not Found ${frame.groupID}", GlyphErrorCode.continueAck)

    // Only a strictly higher group counter skips the frame. A group at 5 still processes frame 5,
    // but a group at 6 ignores it.
    if (group.msgCounter > frame.msgCounter) {
        println("Already processed this message on group: ${group.groupId}")
        return@coroutineScope
    }

    val exPrivKey = group.externalPrivKey
        ?: throw GlyphException("Missing external private key to process External Add Msg")

    // The sender data is decrypted before the signature check. Its sender index must later match
    // where the added device lands in the tree.
    val senderData = processor.decryptAndUnpack(
        frame.senderData, null, exPrivKey, group, SenderData::class.java
    ) as SenderData
    // verify the OuterEnvelope before attempting to decrypt the frame data
    processor.verifyFrameSignature(frame, device, group)

    val addMsg = processor.decryptAndUnpack(
        frame.data, null, exPrivKey, group, AddDevicesMessage::class.java
    ) as AddDevicesMessage
    // An empty device list passes this check, and the steps for an added device below are then
    // skipped.
    if (addMsg.devices.size > 1) throw GlyphException("External Add can only specify at most one device to add")

    val initSecret = addMsg.initSecret
    // A null initSecret ends processing silently, and an empty one logs first. Either way the
    // group has not been touched yet.
    if (initSecret == null) {
        return@coroutineScope
    } else if (initSecret.isEmpty()) {
        println("missing initSecret on external add message")
        return@coroutineScope
    }
    val pskSecret = ByteArray(0)
    if (addMsg.derivationHash.isEmpty()) {
        println("missing derivation hash on external add message")
        return@coroutineScope
    }

    GlyphApiClient.logger.info(
        "onExternalAdd, updatePathSize: ${addMsg.updatePath.size}, " +
                "devs: ${addMsg.devices.size}, pars: ${addMsg.parents.size}"
    )
    for (dev in addMsg.devices) GlyphApiClient.logger.info("  dev: ${dev._id}, ${dev.userID}")

    val addedDevice = addMsg.devices.firstOrNull()
    if (addedDevice != null) {
        // the added device better match the published device - signature already validated
        if (device._id != addedDevice._id || device.userID != addedDevice.userID
            || device.publicKey != addedDevice.publicKey
        ) {
            throw GlyphException("Mismatched Devices in External Add")
        }
    }

    val addedParent = addMsg.parents.firstOrNull()
    val updatePath = addMsg.updatePath
    val senderIndex = senderData.sender
    val treeHash = addMsg.treeHash
    val derivationHash = addMsg.derivationHash

    // This runs before any tree change, so a negative or out-of-range index rejects the message
    // with the group unchanged.
    val myIndex = group.indexOfDevice(deviceIdOrEmpty)
    if (myIndex < 0 || myIndex >= group.treeNodes.size) {
        throw GlyphException("This device isn't a member of the group")
    }

    GlyphApiClient.logger.info("processExternalJoin, start size: ${group.treeNodes.size}")
    if (addedDevice != null) {
        GlyphApiClient.logger.info(
            "dev: ${addedDevice._id} u: ${addedDevice.userID}" +
                    "p: ${addedDevice.publicKey?.substring(0, 10)}" +
                    " k: ${addedDevice.kyberKey?.substring(0, 10)}"
        )
        // The key required depends on the group's PKI: crystals groups need kyberKey and every
        // other PKI needs publicKey.
        val missingKyberKey = group.pki == GroupPKI.crystals && addedDevice.kyberKey == null
        val missingPublicKey = group.pki != GroupPKI.crystals && addedDevice.publicKey == null
        if (missingKyberKey || missingPublicKey) {
            GlyphApiClient.logger.warning("Missing needed key on device: ${addedDevice._id}")
            throw GlyphException("This device didn't publish a public key")
        }

        group.addDevice(
            addedDevice, addedParent, false, processor.crypto
        )

        // For example, if the decrypted sender index is 4, addDevice must have placed the new
        // device at index 4, or the add is rejected.
        if (group.indexOfDevice(addedDevice._id) != senderIndex) {
            GlyphApiClient.logger.severe(
                "Mismatched indices, sender: $senderIndex, " +
                        "tree: ${group.indexOfDevice(addedDevice._id)}"
            )
            throw GlyphException("Mismatched indicies of joining member")
        }
    }

    // The hashes are computed with an empty pre-shared secret over the tree as it stands after any
    // addDevice call above.
    val (computedTreeHash, computedDerivationHash) = processor.computeUpdateHashes(
        group, updatePath, myIndex, senderIndex, initSecret, pskSecret
    ) // computed hashes are compared with the ones reported in the message

    if (computedTreeHash != treeHash) {
        println("=================")
        println("Mismatched hashes, reported: $treeHash computed: $computedTreeHash")
        println("=================")
        throw GlyphException("Mismatched tree hash in External Add")
    }

    if (computedDerivationHash != derivationHash) {
        println("=================")
        println("Mismatched dev hashes, reported: $derivationHash computed: $computedDerivationHash")
        println("=================")
        throw GlyphException("Mismatched derivation hash in External Add")
    }

    // advance the ratchet tree to the msgCounter
    GlyphApiClient.logger.info("onExternalAdd, updating rtree msgCounter")
    // This is reached only when both hashes match. The new counter is what the check at the top
    // compares later frames against.
    group.updateMsgCounter(frame.msgCounter)

    // next, advance the ratchetTree
    GlyphApiClient.logger.info("onExternalAdd, calling updateRatchetTree")
    notifyGroupUpdated(group)

    // check whether we have already acked the group
    if (frame.hasAcked == true) return@coroutineScope

    val secrets = group.resumptionSecrets
    // Returns only when both resumptionSecrets and dataSecrets are empty. A single entry in either
    // lets processing continue.
    if (secrets.size < 1 && group.dataSecrets.size <= 0) return@coroutineScope

    // Shared-secret groups also need a non-empty groupKeys before a welcome is built.
    if (group.protocolScheme == ProtocolScheme.mlsSharedSecret) {
        val keys = group.groupKeys
        if (keys == null || keys.isEmpty())
            return@coroutineScope
    }

    // The welcome is addressed to the sending device, which equals the added device whenever one
    // was listed.
    val welcomeFrame = processor.buildExternalWelcome(group, device, deviceIdOrEmpty)
    client.sendMessage(
        group.accountId,
        group.groupId,
        device._id,
        welcomeFrame
    )
}
