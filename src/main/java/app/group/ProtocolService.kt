/*
 * Implements the group messaging protocol on a ratchet tree: it builds, encrypts and signs
 * outgoing frames, and it decrypts, verifies and applies incoming ones. Outgoing operations
 * (createGroup, addMembers, removeMember, changeScheme, externalJoin, sendDataMessage) change a
 * RatchetTree or a copy of it, commit a new epoch through encodeCommit, wrap the payload with
 * buildSenderFrame or buildSignedFrame, and hand it to the GroupService's client. Incoming frames
 * enter through dispatchFrame, which needs delegate set and routes each MessageFrameType to a
 * process method. Most of these methods load the tree, drop frames whose counter is below the
 * tree's msgCounter, decrypt with decryptTreeFrame or decryptGroupKeyFrame, apply the change and
 * save the tree. Sender and receiver must agree on three things: the header used as associated
 * data, the byte layout from serializeFrameForSigning, and the per-sender ratchet generation that
 * the sender advances after each frame and the receiver catches up to.
 */
package app.group

import io.galrano.models.AddDevicesMessage
import io.galrano.models.DataSecret
import io.galrano.models.Device
import io.galrano.models.DeviceNode
import io.galrano.models.ExternalWelcomeMessage
import io.galrano.models.GlyphErrorCode
import io.galrano.models.GlyphException
import io.galrano.models.Group
import io.galrano.models.GroupPKI
import io.galrano.models.MessageContentType
import io.galrano.models.MessageFrame
import io.galrano.models.MessageFrameType
import io.galrano.models.NewDataKeyMessage
import io.galrano.models.ProtocolScheme
import io.galrano.models.ProtocolVersioning
import io.galrano.models.RatchetTreeNode
import io.galrano.models.RecoverMessage
import io.galrano.models.RemoveGroupInstruction
import io.galrano.models.RemoveMemberMessage
import io.galrano.models.ResumptionSecret
import io.galrano.models.SchemeChangeMessage
import io.galrano.models.SenderData
import io.galrano.models.StoredKeys
import io.galrano.models.TreeKeySecret
import io.galrano.models.Verifier

import ids.IdGenerator
import java.util.logging.Logger
import util.Bytes

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.LinkedHashSet
import kotlinx.coroutines.coroutineScope

/**
 * A single logger named "glyph" serves every method here; several paths print to standard output
 * instead.
 */
private val logger = Logger.getLogger("glyph")

/**
 * Holds no protocol state of its own besides delegate. Every tree it touches is passed in or
 * loaded through the GroupService that the ContinuationMarker arguments are cast to. A marker of
 * any other type makes those casts throw ClassCastException.
 */
class ProtocolService(val crypto: CryptoService) {
    // Must be set before dispatchFrame or processStoredMessageFrame is called, because both throw
    // when it is null. The process methods they call take the marker as a parameter instead.
    var delegate: ContinuationMarker? = null
    
    // Commits a new epoch from the given leaf. generatePath yields the update path and its
    // encryption keys, deriveEpochSecrets turns pathSecret and those keys into secrets for epoch +
    // 1, and deriveNodeSecrets spreads them from the root down. The empty filter is the extra
    // input to both deriveEpochSecrets and digestSecrets. processAddMembers and
    // processSchemeChange pass an empty array at the same place when they replay the commit.
    // Returns the update path plus the Base64 tree hash and derivation hash.
    fun encodeCommit(tree: RatchetTree, slot: Int, pathSecret: ByteBuffer): Triple<List<UpdatePathNode>, String, String> {
        val filter = ByteArray(0)
        /* encrypt path from leaf to root */
        val (rpath, rencryptKeys) = tree.generatePath(slot, crypto)
        val rResolved = tree.deriveEpochSecrets(pathSecret, rencryptKeys, tree.epoch + 1, filter, crypto)
        
        /* Update Tree */
        tree.deriveNodeSecrets(tree.rootIndex(), null, rResolved, crypto)
        
        /* Generate treeHash */
        val rTreeHash = tree.nodeHash(tree.rootIndex())
        
        /* Generate derivationHash from groupSecret and updatePath */
        val rDerivationHash = RatchetTree.digestSecrets(pathSecret, rencryptKeys, filter)
        
        // The epoch advances only once a root hash exists; a null hash throws with tree.epoch
        // unchanged.
        if (rTreeHash == null) throw GlyphException("Failed to compute tree hash")
        
        tree.epoch += 1
        
        val encoder = Base64.getEncoder()
        return Triple(rpath, encoder.encodeToString(rTreeHash), encoder.encodeToString(rDerivationHash))
    }

    // Receiver side of encodeCommit: applies a received update path and recomputes what the
    // committer reported. decryptPathSecret finds the path node this device can decrypt, and
    // applyUpdatePath installs the new path keys. deriveEpochSecrets and deriveNodeSecrets then
    // rebuild the epoch + 1 secrets with hash as the base secret and pathSecret as the extra
    // input. The tree is changed and its epoch advanced before the caller compares the returned
    // Base64 tree hash and derivation hash.
    fun computeUpdateHashes(tree: RatchetTree, updatePath: List<UpdatePathNode>, parentIndex: Int, sourceIndex: Int, hash: ByteArray, pathSecret: ByteArray): Pair<String, String> {
        val (rResolved_B, rPathSecrets_B) = tree.decryptPathSecret(updatePath, parentIndex, sourceIndex, crypto)

        // hash is copied into a direct buffer and flipped, so its position is 0 and its limit is
        // the array length. For example, a 32-byte secret gives 32 readable bytes, the ByteBuffer
        // form that deriveEpochSecrets and digestSecrets take elsewhere in this class.
        val rPathSecret_B: ByteBuffer = ByteBuffer.allocateDirect(hash.size)
        rPathSecret_B.put(hash)
        rPathSecret_B.flip()

        val ps = rResolved_B.index
        // The resolved node's index and public key tell applyUpdatePath where the decrypted path
        // secrets start.
        val encryptKeys = tree.applyUpdatePath(updatePath, ps, rPathSecrets_B, rResolved_B.publicKey, crypto)
        val rResolved_A = tree.deriveEpochSecrets(
            rPathSecret_B,
            encryptKeys,
            tree.epoch + 1,
            pathSecret,
            crypto)

        tree.deriveNodeSecrets(tree.rootIndex(), null, rResolved_A, crypto)
        tree.epoch += 1

        val a_DH = tree.nodeHash(tree.rootIndex()) ?: throw GlyphException("Failed to compute tree hash")
        // The derivation hash reuses the same secret buffer, keys and extra input as the epoch
        // derivation, in the same order as encodeCommit.
        val b_DH = RatchetTree.digestSecrets(rPathSecret_B, encryptKeys, pathSecret)
        val encoder = Base64.getEncoder()
        return Pair(encoder.encodeToString(a_DH), encoder.encodeToString(b_DH))
    }
    
    /* builds a MessageFrame, encrypts message and sender data for the given public key, and signs it */
    fun buildSignedFrame(tree: RatchetTree, userID: String, deviceID: String, cmd: MessageFrameType, message: ByteArray, epoch: Int, msgCounter: Int, senderIdx: Int, encryptKey: String, privKey: ByteArray? = null, dilithiumPrivKey: String? = null): MessageFrame {
        // Used for frames sent outside the tree's ratchet, such as EXT_ADD and EXT_WELCOME, where
        // message and sender data are each encrypted to encryptKey. senderIdx must be a valid node
        // index because that node's handshakeGeneration goes into SenderData. At least one signing
        // key is required, and privKey bytes win over the dilithiumPrivKey string when both are
        // given.
        if (senderIdx < 0 || senderIdx >= (tree.treeNodes.size)) throw GlyphException("sendingIndex out of bounds")
        if (dilithiumPrivKey == null && privKey == null) throw GlyphException("Missing private key to sign frame")
        
        /* encrypt message frame */
        val generation = tree.treeNodes[senderIdx].handshakeGeneration
        // A one-byte array fills the reuseGuard slot of SenderData, since no guard is mixed into a
        // nonce for these frames.
        val senderdataFilter = ByteArray(1)
        val senderData = SenderData(senderIdx, generation, senderdataFilter, userID, deviceID)
        val senderBytes = serialize(senderData)
        
        val encryptedFrame: ByteArray
        val encryptedSenderData: ByteArray
        
        // tree.pki picks the key family. crystals parses encryptKey as a Kyber key and encrypts
        // through it; any other value uses crypto.publicKeyFrom and crypto.encrypt.
        // decryptAndUnpack chooses the matching path from protocolVersioning.pki.
        if (tree.pki == GroupPKI.crystals) {
            val encryptKey = crypto.kyberPublicKeyFrom(encryptKey)
            encryptedFrame = encryptKey.encryptToBytes(message)
            encryptedSenderData = encryptKey.encryptToBytes(senderBytes)
        } else {
            val encryptKey = crypto.publicKeyFrom(encryptKey)
            encryptedFrame = crypto.encrypt(message, encryptKey)
            encryptedSenderData = crypto.encrypt(senderBytes, encryptKey)
        }
        
        val frame = MessageFrame(
            IdGenerator().generate(),
            cmd,
            tree.accountId,
            tree.groupID,
            userID,
            deviceID,
            encryptedFrame,
            Instant.now(),
            null,
            epoch,
            msgCounter,
            encryptedSenderData,
            null,
            null,
            tree.pki,
            version = tree.protoVersion)
        
        // The signature covers the already encrypted data and sender data, so it can only be
        // computed once both ciphertexts are in the frame. The signature field itself is not part
        // of the signed bytes.
        val dataToSign = serializeFrameForSigning(frame, userID, deviceID)
        
        /* signFrame */
        val sigData: ByteArray
        if (tree.pki == GroupPKI.crystals) {
            // On crystals, dilithiumPrivKey is Base64-decoded before parsing, while privKey is
            // parsed as raw bytes. The signature buffer is then copied out up to its limit.
            val signKey = if (privKey == null) crypto.glyphCrypto.privateSigningKeyFrom(Base64.getDecoder().decode(dilithiumPrivKey!!)) else crypto.glyphCrypto.privateSigningKeyFrom(privKey)
            val signature = signKey.sign(dataToSign)
            sigData = ByteArray(signature.limit())
            signature.get(sigData)
        } else {
            // Outside crystals, the string key goes to privateKeyFrom as it is, with no Base64
            // decoding here.
            val signKey = if (privKey == null) crypto.privateKeyFrom(dilithiumPrivKey!!) else crypto.privateKeyFrom(privKey)
            sigData = crypto.sign(dataToSign, signKey)
        }
        
        frame.signature = sigData
        return frame
    }
    
    // Decrypts data with this device's private key and BSON-decodes the plaintext as kClass.
    // unparsedPrivKey takes precedence over keys. With crystals the string is Base64-decoded
    // first, or keys supplies kyberPrivateKey; otherwise the string or keys.privateKey goes to
    // crypto.privateKeyFrom. Throws when neither key source is given. Callers pass the tree as
    // protocolVersioning, so the group's pki picks the path.
    fun <T> decryptAndUnpack(data: ByteArray, keys: StoredKeys? = null, unparsedPrivKey: String? = null, protocolVersioning: ProtocolVersioning, kClass: Class<T>): T {
        if (keys == null && unparsedPrivKey === null) throw GlyphException(message="No decrypt key passed to decryptAndUnpack")
        val _decrypted: ByteArray
        when (protocolVersioning.pki) {
            GroupPKI.crystals -> {
                val decryptKey = if (unparsedPrivKey != null) {
                    crypto.glyphCrypto.privateKeyFrom(Base64.getDecoder().decode(unparsedPrivKey))
                } else {
                    crypto.glyphCrypto.privateKeyFrom(keys!!.kyberPrivateKey)
                }
                val decrypted = decryptKey.decrypt(data)
                // The decrypted buffer is copied out from its position to its limit.
                val bytes = ByteArray(decrypted.limit())
                decrypted.get(bytes)
                _decrypted = bytes
            }
            else -> {
                val decryptKey = if (unparsedPrivKey != null) {
                    crypto.privateKeyFrom(unparsedPrivKey)
                } else {
                    crypto.privateKeyFrom(keys!!.privateKey)
                }
                _decrypted = crypto.decryptWithKey(data, decryptKey)
            }
        }
        // The cast to T is unchecked at run time because of type erasure.
        return EncodingService.getInstance().decodeBsonBytes(_decrypted, kClass) as T
    }

    // Removes deviceID's leaf from a copy of tree and commits a new epoch, sending REMOVE_MEMBER
    // unless the group ends up empty. Returns the updated copy and whether this device was the one
    // removed. This device must itself be in the tree, and the target must be found by
    // indexOfDevice.
    suspend fun removeMember(tree: RatchetTree, deviceID: String, m: ContinuationMarker?): Pair<RatchetTree, Boolean> {
        if (m == null) throw GlyphException(message="No protocol delegate supplied")
        if (tree.accountId == "") throw GlyphException(message="Missing accountID on group")
        
        val rTree = tree.copy()
        val m = m as GroupService
        // rRemoved holds this device's own ID; it is used for the membership check and to detect
        // self-removal.
        val rRemoved = m.deviceID()
        var removed_me = false

        if (rTree.indexOfDevice(rRemoved) < 0) throw GlyphException(message="This device isn't a member of this group. Cannot remove members.")
        val index = rTree.indexOfDevice(deviceID)
        if (index < 0) throw GlyphException(message="Device to remove doesn't exist in group")
        
        if (rTree.treeNodes[index].deviceID == rRemoved) removed_me = true
        
        val removeMessage: RemoveMemberMessage?
        /* if the leaf to remove is our only leaf, treat as a group delete */
        if (removed_me && rTree.treeNodes.size == 1) {
            rTree.treeNodes = ArrayList()
            removeMessage = null
        } else {
            /* standard remove from tree */
            /* blank sibling's parents to remove from encryption, then assign sibling as new parent to updated subnodes */
            val (removedNode, parentIndex, rSiblingNode) = rTree.swapLeafToRoot(index)
            val (rResolved, rPathSecrets) = rTree.generatePath(index, crypto)
            if (rSiblingNode != null) rTree.treeNodes[parentIndex] = rSiblingNode
            
            // nextInitSecret is copied into a flipped direct buffer. It feeds both the derivation
            // hash and the new epoch secrets with an empty extra input, the same inputs
            // processRemoveMember uses.
            val tmp = ByteBuffer.allocateDirect(rTree.nextInitSecret.size)
            tmp.put(rTree.nextInitSecret)
            tmp.flip()
            val treeHash = rTree.nodeHash(rTree.rootIndex()) ?: throw GlyphException(message="Failed to compute tree hash")
            val derivationHash = RatchetTree.digestSecrets(tmp, rPathSecrets, ByteArray(0))
            removeMessage = RemoveMemberMessage(index, rResolved, Bytes.toBase64(treeHash), Bytes.toBase64(derivationHash))
            
            /* move the last leaf into the removed slot and drop the last two nodes */
            rTree.treeNodes[index] = rTree.treeNodes[rTree.treeNodes.size - 1]
            // Worked example: with five nodes and index 2, node 4 is copied into slot 2 and the
            // two removeLast calls drop slots 4 and 3, leaving three nodes. Removing index 4
            // itself overwrites it with itself, then both calls drop it and its parent.
            rTree.treeNodes.removeLast()
            rTree.treeNodes.removeLast()
            
            /* remove copath private keys for fwd secrecy */
            rTree.recomputeHashes(index)
            // New epoch secrets are derived only after compaction and recomputeHashes, so they are
            // based on the tree as it stands after the removal.
            val encryptKeys = rTree.deriveEpochSecrets(tmp, rPathSecrets, rTree.epoch + 1, ByteArray(0), crypto)
            rTree.deriveNodeSecrets(rTree.rootIndex(), null, encryptKeys, crypto)
            // removedNode is the node that swapLeafToRoot returned. Its private key is cleared and
            // the epoch advanced only after the new secrets exist.
            removedNode.privateKey = null
            rTree.epoch += 1
        }
        removeMessage?.let {
            // The frame is built from the tree passed in, not rTree, so buildSenderFrame advances
            // the ratchet and reads epoch and msgCounter on that object. rTree then takes the
            // counter the frame carried. buildSenderFrame leaves REMOVE_MEMBER data unsealed.
            val frame = buildSenderFrame(
                tree,
                m.userID(),
                m.deviceID(), MessageFrameType.REMOVE_MEMBER,
                serialize(it),
                MessageContentType.commit,
                null)
            m.client.sendGroupMessage(tree.accountId, tree.groupID, frame)
            rTree.updateMsgCounter(frame.msgCounter)
            return Pair(rTree, removed_me)
        } ?: run {
            return Pair(rTree, true)
        }
    }

    // Adds the newKeys devices to a copy of activeTree and commits a new epoch from this device's
    // leaf, with nextInitSecret as the path secret. It broadcasts ADD_MEMBERS using activeTree's
    // sender state. Each new device then gets a WELCOME through SendWelcomeTask. That task runs
    // inside coroutineScope, so this call returns only after the work it starts has completed.
    suspend fun addMembers(activeTree: RatchetTree, newKeys: List<DeviceNode>, m: ContinuationMarker?): RatchetTree {
        if (m == null) throw GlyphException(message="No protocol delegate supplied")
        if (activeTree.accountId == "") throw GlyphException(message="Missing accountID on group")
        val pTree = activeTree.copy()
        val m = m as GroupService
        
        val selfIndex = pTree.indexOfDevice(m.deviceID())
        if (selfIndex < 0) throw GlyphException(message="This device isn't a member of this group. Cannot add new members.")
        
        /* add new device nodes to tree */
        val parentNodes: MutableList<RatchetTreeNode> = ArrayList()
        for (node in newKeys) {
            // Only non-null nodes returned by addDevice are wrapped into parentNodes. Receivers in
            // processAddMembers require devices and parents to have equal sizes.
            val newNode = pTree.addDevice(node, generateSecret = true, cryptoService = crypto).first
            newNode?.let {
                parentNodes.add(RatchetTreeNode(it))
            }
        }
        
        /* calculate new groupSecret */
        val initSecret = pTree.nextInitSecret
        // The init secret is copied into a flipped direct buffer, so encodeCommit reads it from
        // position 0.
        val tmp = ByteBuffer.allocateDirect(initSecret.size)
        tmp.put(initSecret)
        tmp.flip()
        
        val (updatePath, treeHash, derivationHash) = encodeCommit(pTree, selfIndex, tmp)
        
        val addMsgs = AddDevicesMessage(updatePath, newKeys, parentNodes, null, treeHash, derivationHash)
        val frame = buildSenderFrame(
            activeTree,
            m.userID(),
            m.deviceID(),
            MessageFrameType.ADD_MEMBERS,
            serialize(addMsgs),
            MessageContentType.commit,
            null
        )
        m.client.sendGroupMessage(activeTree.accountId, activeTree.groupID, frame)
        
        pTree.updateMsgCounter(frame.msgCounter)
        // The welcome hash is taken after the commit and the counter update, so new members
        // receive the tree at its new epoch.
        val welcomeHash = computeWelcomeHash(pTree, m.deviceID())
        val p = DeviceIterator(this, pTree, welcomeHash, newKeys, m.userID(), m.deviceID(), m.keys(), selfIndex, MessageFrameType.WELCOME)
        coroutineScope(SendWelcomeTask(m, pTree, p))
        return pTree
    }

    // Rebuilds the caller's tree in place: tree is activeTree, so clearing treeNodes and re-adding
    // devices changes the same object that is returned. Secrets and group keys are taken over from
    // pTree when one is given. A fresh random path secret starts the commit, and every device in
    // newKeys is handed to the REWELCOME iterator.
    suspend fun rewelcomeDevices(activeTree: RatchetTree, pTree: RatchetTree?, newKeys: List<DeviceNode>, m: ContinuationMarker?): RatchetTree {
        if (m == null) throw GlyphException(message="No protocol delegate supplied")
        val tree = activeTree
        tree.updateMsgCounter(tree.msgCounter)
        val m = m as GroupService
        val selfID = m.deviceID()
        tree.treeNodes = ArrayList()

        pTree?.let { ptree ->
            tree.resumptionSecrets = ptree.resumptionSecrets
            tree.dataSecrets = ptree.dataSecrets
            tree.groupKeys = ptree.groupKeys
        }
        
        for (node in newKeys) {
            // A crystals group needs kyberKey, and any other pki needs publicKey. For example, a
            // crystals device with only publicKey is skipped with a warning.
            if ((tree.pki == GroupPKI.crystals && node.kyberKey == null) || tree.pki != GroupPKI.crystals && node.publicKey == null) {
                logger.warning("Missing needed key on device: " + node._id)
                continue
            }
            tree.addDevice(node, null, true, crypto)
        }
        
        val selfIndex = tree.indexOfDevice(selfID)
        if (selfIndex < 0) throw GlyphException(message="this device not found in ratchet tree")
        // The update path and hashes returned by the commit are discarded; only the tree's new
        // epoch secrets carry into the welcome.
        encodeCommit(tree, selfIndex, Bytes.newPathSecret(crypto))
        val welcomeHash = computeWelcomeHash(tree, m.deviceID())
        val welcome = DeviceIterator(this, tree, welcomeHash, newKeys, m.userID(), m.deviceID(), m.keys(), selfIndex, MessageFrameType.REWELCOME)
        coroutineScope(SendWelcomeTask(m, tree, welcome))
        return activeTree
    }
    
    /* encrypts the data with this device's ratchet secret, encrypts the sender data and signs the frame */
    fun buildSenderFrame(
        tree: RatchetTree,
        userID: String,
        deviceID: String,
        cmd: MessageFrameType,
        data: ByteArray,
        contentType: MessageContentType,
        devIds: Array<String>?): MessageFrame {
        // Preconditions are a non-empty senderDataSecret, an accountId, and this device present in
        // the tree. app content uses the node's ratchetSecret and generation; every other content
        // type uses the handshake pair. The generation read here, before advanceRatchet, is the
        // one written into SenderData, so decryptTreeFrame can catch up to it.
        if (tree.senderDataSecret.isEmpty()) throw GlyphException("No Sending Data Secret on group: " + tree.groupname)
        if (tree.accountId == "") throw GlyphException(message="Missing accountID on Group")
        
        val groupID = tree.groupID
        val accountID = tree.accountId
        val senderIdx = tree.indexOfDevice(deviceID)
        if (senderIdx < 0 || senderIdx >= tree.treeNodes.size) {
            throw GlyphException("Sending index, $senderIdx, not found in group: ${tree.groupID} ${tree.groupname}")
        }
        val sender = tree.treeNodes[senderIdx]
        val ratchetSecret = if (contentType == MessageContentType.app) sender.ratchetSecret else sender.handshakeSecret
        if (ratchetSecret == null || ratchetSecret.isEmpty()) throw GlyphException(message="Missing ratchet secret for this device in this group")
        val generation = if (contentType == MessageContentType.app) sender.generation else sender.handshakeGeneration
        
        // reuseGuard is null on the send side, so deriveMessageKeys draws a random guard, XORs it
        // into the nonce and returns its four bytes for SenderData.
        val (key, nonce, reuseGuard) = deriveMessageKeys(null, DerivedSecretLambda(this, ratchetSecret, senderIdx, generation))
        // The header, built without an epoch, is the associated data for both the payload and the
        // sender data. decryptTreeFrame builds the same header with the same content type.
        val aad = tree.buildMessageHeader(contentType, null)
        
        /* payloads of these frame types are sent without ratchet encryption */
        val encryptedData = when (cmd) {
            MessageFrameType.REMOVE_MEMBER, MessageFrameType.RECOVER -> data
            else -> CryptoService.seal(data, key, nonce, aad)
        }
        // The ratchet advances after the key is derived even for REMOVE_MEMBER and RECOVER, whose
        // data stays unsealed. Either way, the sender's generation moves by one per frame.
        tree.advanceRatchet(senderIdx, contentType, crypto)
        
        /* long encrypted data is shortened before it is used to derive the sender data keys */
        val frameData = if (encryptedData.size > 32) {
            // Worked example: a 100-byte ciphertext contributes only its first 32 bytes as context
            // for the sender key and nonce, while a 20-byte ciphertext is used whole.
            // decryptSenderData cuts frame.data the same way.
            encryptedData.copyOfRange(0, 32)
        } else {
            encryptedData
        }
        
        // Sender data key and nonce both come from the group's senderDataSecret, so any member can
        // read the sender index before it knows which ratchet to use.
        val senderKey = crypto.derive(tree.senderDataSecret, frameData, "key")
        val senderNonce = crypto.derive(tree.senderDataSecret, frameData, "nonce")
        val senderBytes = CryptoService.seal(serialize(SenderData(senderIdx, generation, reuseGuard, userID, deviceID)), senderKey, senderNonce, aad)
        
        // epoch and msgCounter are read from the tree at build time; callers update the counter
        // after sending.
        val frame = MessageFrame(
            IdGenerator().generate(),
            cmd,
            accountID,
            groupID,
            userID,
            deviceID,
            encryptedData,
            Instant.now(),
            null,
            tree.epoch,
            tree.msgCounter,
            senderBytes,
            null,
            devIds,
            tree.pki,
            ProtocolScheme.mls10,
            version = tree.protoVersion)
        
        /* signFrame */
        val sigData: ByteArray?
        if (tree.pki == GroupPKI.crystals) {
            // A missing signing key does not stop the build: the frame is returned with a null
            // signature. verifyFrameSignature rejects such a frame with "Missing signature on
            // message".
            if (sender.signKey == null) {
                println("no dilithium signing key to send message, index: $senderIdx")
                sigData = null
            } else {
                val signKey = crypto.glyphCrypto.privateSigningKeyFrom(Base64.getDecoder().decode(sender.signKey!!))
                val signature = signKey.sign(serializeFrameForSigning(frame, userID, deviceID))
                sigData = ByteArray(signature.limit())
                signature.get(sigData)
            }
        } else if (sender.privateKey == null) {
            println("no signing key to send message: $senderIdx")
            sigData = null
        } else {
            val signKey = crypto.privateKeyFrom(sender.privateKey!!)
            sigData = crypto.sign(serializeFrameForSigning(frame, userID, deviceID), signKey)
        }
        frame.signature = sigData
        return frame
    }
    
    // Sends application data, or a NEW_DATA_KEY commit, to the group and returns the tree with its
    // updated counter plus the sent frame. Groups on mlsSharedSecret seal with the newest shared
    // group key and a per-message ID seed. Every other scheme goes through buildSenderFrame and
    // the sender's ratchet.
    suspend fun sendDataMessage(
        tree: RatchetTree,
        data: ByteArray,
        devIds: Array<String>,
        cmd: MessageFrameType,
        m: ContinuationMarker?
    ): Pair<RatchetTree, MessageFrame> {
        if (m == null) throw GlyphException(message="No protocol delegate supplied")
        if (tree.accountId == "") throw GlyphException(message="Missing accountID on group")
        val contentType = if (cmd == MessageFrameType.NEW_DATA_KEY) MessageContentType.commit else MessageContentType.app
        val m = m as GroupService
        
        val frame: MessageFrame
        
        if (tree.protocolScheme == ProtocolScheme.mlsSharedSecret) {
            val fromUserID = m.userID()
            val fromDeviceID = m.deviceID()
            val keys = m.keys()
            if (tree.groupKeys == null || tree.groupKeys!!.size <= 0) throw GlyphException(message="Missing Group Encryption Information")
            /* pick a group key */
            val keySecret = tree.groupKeys!!.last()
            
            val groupID = tree.groupID
            val accountID = tree.accountId
            val messageID = IdGenerator().generate()
            val keyIndex = tree.groupKeys!!.size - 1
            val aad = tree.buildMessageHeader(contentType, null)
            
            /* use grp key from ratchet tree to encrypt data */
            val idSeed = Bytes.idBytes(messageID)
            // Key and nonce come from the group key expanded with the message ID bytes. Each
            // message ID therefore yields its own key and nonce, independent of any ratchet
            // generation.
            val (key, nonce, reuseGuard) = deriveMessageKeys(null, ExpandSecretLambda(this, keySecret, idSeed))
            val encryptedData = CryptoService.seal(data, key, nonce, aad)
            /* long encrypted data is shortened before it is used to derive the sender data keys */
            val frameData = if (encryptedData.size > 32) {
                encryptedData.copyOfRange(0, 32)
            } else {
                encryptedData
            }
            
            // The sender data secret is also tied to the message ID: it is derived with an empty
            // context and the ID as label, then expanded with up to the first 32 ciphertext bytes.
            val senderSecret = crypto.derive(keySecret, ByteArray(0), messageID)
            val senderKey = crypto.expand(senderSecret, frameData, "key")
            val senderNonce = crypto.expand(senderSecret, frameData, "nonce")
            
            // SenderData carries index 0 and generation 0 because this scheme uses no tree
            // position. The sender is identified by user and device IDs, which
            // decryptGroupKeyFrame checks against the frame.
            val senderBytes = CryptoService.seal(serialize(SenderData(0, 0, reuseGuard, fromUserID, fromDeviceID)), senderKey, senderNonce, aad)
            
            frame = MessageFrame(
                messageID,
                cmd,
                accountID,
                groupID,
                fromUserID,
                fromDeviceID,
                encryptedData,
                Instant.now(),
                null,
                tree.epoch,
                tree.msgCounter,
                senderBytes,
                null,
                devIds,
                tree.pki,
                tree.protocolScheme,
                keyIndex,
                tree.protoVersion
            )
            
            val dataToSign = serializeFrameForSigning(frame,  fromUserID, fromDeviceID)
            
            /* signFrame */
            val sigData: ByteArray
            // Signing uses the device's own long-term keys from m.keys(), not a tree node's keys.
            // The receiver fetches the device record through the client to verify the signature.
            if (tree.pki == GroupPKI.crystals) {
                val signKey =  crypto.glyphCrypto.privateSigningKeyFrom(keys.diPrivateKey)
                val signature = signKey.sign(dataToSign)
                sigData = ByteArray(signature.limit())
                signature.get(sigData)
            } else {
                val signKey = crypto.privateKeyFrom(keys.privateKey)
                sigData = crypto.sign(dataToSign, signKey)
            }
            frame.signature = sigData
        } else {
            frame = buildSenderFrame(tree, m.userID(), m.deviceID(), cmd, data, contentType, devIds)
        }
        // The frame is sent before updateMsgCounter, so a throwing sendGroupMessage leaves the
        // tree counter as it was.
        m.client.sendGroupMessage(tree.accountId, tree.groupID, frame)
        tree.updateMsgCounter(frame.msgCounter)
        return Pair(tree, frame)
    }
    
    // Opens frame.senderData with a key and nonce derived from privKey. privKey is the group's
    // senderDataSecret in decryptTreeFrame and the per-message secret from the group key in
    // decryptGroupKeyFrame. The encryptedData buffer is passed to unseal as associated data, so it
    // must equal the header the sender used. Any unseal failure is reported as
    // GlyphErrorCode.sync.
    fun decryptSenderData(frame: MessageFrame, privKey: ByteArray, encryptedData: ByteBuffer): SenderData {
        /* long frame data is shortened the same way the sender did before deriving the sender data keys */
        val hashedFrameData = if (frame.data.size > 32) {
            frame.data.copyOfRange(0, 32)
        } else {
            frame.data
        }

        /* decrypt sender data */
        val senderDataKey = crypto.derive(privKey, hashedFrameData, "key")
        val senderDataNonce = crypto.derive(privKey, hashedFrameData, "nonce")
        
        val senderDataEncoded: ByteArray
        try {
            senderDataEncoded = CryptoService.unseal(frame.senderData, senderDataKey, senderDataNonce, encryptedData)
        } catch (e: Exception) {
            println("Failed to decrypt sender data. Group likely out of sync!! $e")
            throw GlyphException("Failed to decrypt sender data", GlyphErrorCode.sync)
        }
        
        return EncodingService.getInstance().decodeBsonBytes(senderDataEncoded, SenderData::class.java) as SenderData
    }
    
    // Returns null data, with the sender node and index, when the frame came from this device,
    // because its ratchet already advanced when sending. In that case no signature check or
    // counter update happens. Otherwise it verifies the signature against the sender's tree node,
    // catches the sender's ratchet up to the frame's generation, decrypts, and advances once more.
    fun decryptTreeFrame(tree: RatchetTree, frame: MessageFrame, contentType: MessageContentType, m: ContinuationMarker): Triple<ByteArray?, RatchetTreeNode, Int> {
        if (tree.senderDataSecret.isEmpty()) {
            throw GlyphException("No sender data secret on group: " + tree.groupname)
        }
        val encryptedData = tree.buildMessageHeader(contentType, null)
        val senderData = decryptSenderData(frame, tree.senderDataSecret, encryptedData)
        val sendingIndex = senderData.sender
        
        if (sendingIndex < 0 || sendingIndex >= (tree.treeNodes.size)) throw GlyphException(message="Invalid Sender Index")
        val sender = tree.treeNodes[sendingIndex]
        if (sender.deviceID == null || sender.userID == null) throw GlyphException(message="Invalid Sender Node")
        
        /* short circuit processing of message if it's from this device */
        val m = m as GroupService
        if (sender.deviceID == m.deviceID()) return Triple(null, sender, sendingIndex)
        
        verifyFrameSignature(frame, sender, tree)
        var senderGeneration = if (contentType == MessageContentType.app) sender.generation else sender.handshakeGeneration
        var senderSecret = if (contentType == MessageContentType.app) sender.ratchetSecret else sender.handshakeSecret
        
        /* if the generation doesn't match, attempt to catch up on ratchet */
        if (senderGeneration > senderData.generation) throw GlyphException("Mismatched generation on sender node. We're out of sync!", GlyphErrorCode.sync)
        while (senderGeneration < senderData.generation) {
            senderSecret = tree.advanceRatchet(sendingIndex, contentType, crypto)
            senderGeneration += 1
        }
        
        if (senderSecret == null || senderSecret.isEmpty()) {
            throw GlyphException("Missing ratchet secret for this device in this group", GlyphErrorCode.sync)
        }
        /* remove_member messages are not ratchet encrypted */
        val decryptedData = if (frame.cmd == MessageFrameType.REMOVE_MEMBER) {
            // REMOVE_MEMBER data is taken as is, matching buildSenderFrame. RECOVER frames reach
            // processExternalAdd through dispatchFrame instead of this method.
            frame.data
        } else {
            /* gather encryption keys and decrypt data. */
            val (key, nonce, _) = deriveMessageKeys(senderData.reuseGuard, DerivedSecretLambda(this, senderSecret, sendingIndex, senderGeneration))
            CryptoService.unseal(frame.data, key, nonce, encryptedData)
        }
        /* mark message counter as processed */
        tree.updateMsgCounter(frame.msgCounter)
        
        /* advance the ratchet for this sender and path */
        tree.advanceRatchet(sendingIndex, contentType, crypto)
        // After the advance just above, the local generation is one past the frame's, matching the
        // sender after its own advance in buildSenderFrame. A frame that decrypts also clears
        // outOfSync.
        tree.outOfSync = false
        return Triple(decryptedData, sender, sendingIndex)
    }

    // Receiver side of the mlsSharedSecret branch of sendDataMessage. The key is chosen by
    // frame.keyidx, or the newest key when that is absent, and the header includes frame.epoch.
    // With sender true, frames from this device return null data and the counter is updated.
    // processStoredMessage passes false, so stored frames from this device are still decrypted and
    // no counter changes.
    suspend fun decryptGroupKeyFrame(tree: RatchetTree, frame: MessageFrame, contentType: MessageContentType, sender: Boolean, m: ContinuationMarker): Triple<ByteArray?, String, String> {
        if (tree.groupKeys == null || tree.groupKeys!!.size <= 0) throw GlyphException("No group keys for group: " + tree.groupname)
        val encryptedData = tree.buildMessageHeader(contentType, frame.epoch)
        val key = tree.groupKeys!![frame.keyidx ?: (tree.groupKeys!!.size - 1)]
        // The sender data secret is derived from the group key with the frame ID as label. It is
        // then copied from the buffer's position to its limit for decryptSenderData.
        val senderKeyBuffer = crypto.derive(key, ByteArray(0), frame._id)
        val senderKey = ByteArray(senderKeyBuffer.limit())
        senderKeyBuffer.get(senderKey)
        val senderData = decryptSenderData(frame, senderKey, encryptedData)
        val fromDeviceID = senderData.deviceID ?: throw GlyphException(message="Missing device ID in sender data")
        /* confirm the sender data matches the unencrypted decl on the frame */
        if (senderData.senderID != frame.fromUserID) throw GlyphException(message="Declared user ID does not match sender's")
        // Both IDs inside the sealed sender data must match the frame's plaintext fromUserID and
        // fromDeviceID, so a frame cannot declare one sender in its header and another in its
        // sealed data.
        if (fromDeviceID != frame.fromDeviceID) throw GlyphException(message="Declared device ID does not match sender's")
        val m = m as GroupService
        if (sender && senderData.deviceID == m.deviceID()) {
            return Triple(null, senderData.senderID!!, fromDeviceID) /* Send the user ID and device ID to callback */
        }
        /* verify the signature of the sending device */
        val senderDevice = m.client.getDevice(fromDeviceID) ?: throw GlyphException("Sending device not found", GlyphErrorCode.continueAck)
        verifyFrameSignature(frame, senderDevice, tree)
        /* compute message keys and decrypt data */
        val idSeed = Bytes.idBytes(frame._id)
        val (messageKey, nonce, _) = deriveMessageKeys(senderData.reuseGuard, ExpandSecretLambda(this, key, idSeed))
        val decryptedData = CryptoService.unseal(frame.data, messageKey, nonce, encryptedData)
        if (sender) tree.updateMsgCounter(frame.msgCounter)
        return Triple(decryptedData, senderData.senderID!!, fromDeviceID)
    }
    
    // Merges secrets received in a welcome into tree. Resumption secrets are deduplicated by epoch
    // and sorted ascending, and data secrets are deduplicated by id in arrival order. Group keys
    // form an append-only list: with no local list the new one is taken whole; otherwise it must
    // start with the existing keys, and only its extra tail is appended.
    fun mergeGroupSecrets(tree: RatchetTree, newDataSecrets: List<DataSecret>, newResumptionSecrets: List<ResumptionSecret>, newGroupKeys: List<ByteArray>?) {
        val seenResumptionSecrets = LinkedHashSet<Int>()
        for (secret in tree.resumptionSecrets) {
            seenResumptionSecrets.add(secret.epoch)
        }
        for (secret in newResumptionSecrets) {
            /* check for repeat. Only accept if epoch is different */
            if (!seenResumptionSecrets.contains(secret.epoch)) {
                tree.resumptionSecrets.add(secret)
            }
        }
        tree.resumptionSecrets.sortBy { it.epoch }
        
        val seenDataSecrets = LinkedHashSet<String>()
        for (secret in tree.dataSecrets) {
            seenDataSecrets.add(secret.id)
        }
        for (secret in newDataSecrets) {
            /* check for repeat. Only accept if id is different */
            if (!seenDataSecrets.contains(secret.id)) {
                tree.dataSecrets.add(secret)
            }
        }
        println("Merging groupkeys existing: ${tree.groupKeys?.size} new: ${newGroupKeys?.size}")
        
        // Worked example: local [k0, k1] with new [k0, k1, k2] appends k2. New [k0, x] returns at
        // index 1 with nothing appended, and new [k0] checks only index 0 and appends nothing. The
        // return inside let leaves mergeGroupSecrets itself, after resumption and data secrets are
        // already merged. let yields Unit when groupKeys exists, so the == null branch runs only
        // when the tree has no key list.
        if (newGroupKeys != null && tree.groupKeys?.let { oldKeys ->
            /* new keys include existing keys. */
            for (i in oldKeys.indices) {
                if (i >= newGroupKeys.size) break
                println("i: $i")
                if (!oldKeys[i].contentEquals(newGroupKeys[i])) {
                    logger.severe("Mismatch in group key list. ignoring update. group: ${tree.groupID}")
                    return
                }
            }
            /* appending missing keys to existing */
            for (i in oldKeys.size until newGroupKeys.size) {
                println("appending key: $i")
                tree.groupKeys!!.add(newGroupKeys[i])
            }
        } == null) {
            tree.groupKeys = newGroupKeys.toMutableList()
            for (i in newGroupKeys.indices) {
                println("supplied key: $i")
            }
        }
    }
    
    // Callers pass a device ID, which is looked up with indexOfDevice. If found, that node's
    // privateKey and signKey are cleared for the encoding and restored afterwards. The result is
    // the BSON encoding of the whole tree, with no digest applied here.
    fun computeWelcomeHash(tree: RatchetTree, identityPublicKey: String): ByteArray {
        /* temporarily remove this device's private and signing keys before hashing */
        var locRatchTreeNode: RatchetTreeNode? = null
        var stashedPrivkeyLocal: String? = null
        var stashedSignKeyLocal: String? = null
        var localNodeIndex = tree.indexOfDevice(identityPublicKey)
        if (localNodeIndex >= 0 && localNodeIndex < (tree.treeNodes.size)) {
            locRatchTreeNode = tree.treeNodes[localNodeIndex]
            stashedPrivkeyLocal = locRatchTreeNode.privateKey
            stashedSignKeyLocal = locRatchTreeNode.signKey
            locRatchTreeNode.privateKey = null
            locRatchTreeNode.signKey = null
        }
        
        /* hash the tree */
        val rTreeHash = EncodingService.getInstance().encodeBson(tree)
        
        /* put the keys back */
        if (stashedPrivkeyLocal != null && locRatchTreeNode != null) locRatchTreeNode.privateKey = stashedPrivkeyLocal
        if (stashedSignKeyLocal != null && locRatchTreeNode != null) locRatchTreeNode.signKey = stashedSignKeyLocal
        
        return rTreeHash
    }
    
    // Handles frames replayed from storage. Only MESSAGE and APP_BACKGROUND are processed;
    // anything else is logged and dropped.
    suspend fun processStoredMessageFrame(msg: MessageFrame) {
        val delegate = delegate ?: throw GlyphException(message="No protocol delegate supplied")
        logger.info("processing ${msg.cmd.name} message ctr: ${msg.msgCounter}")
        
        when (msg.cmd) {
            MessageFrameType.MESSAGE, MessageFrameType.APP_BACKGROUND -> processStoredMessage(msg, delegate)
            else -> logger.warning("ProtocolService.processStoredMessageFrame received message type: ${msg.cmd.frametype}. This is a mistake.")
        }
    }
    
    // Routes a live frame by cmd. WELCOME, REWELCOME and EXT_ADD run inside coroutineScope, so
    // this returns only after their child coroutines finish. REMOVE_MEMBER_REQ goes straight to
    // the GroupService. Exceptions from handlers, including those carrying continueAck, propagate
    // to the caller.
    suspend fun dispatchFrame(msg: MessageFrame) {
        val delegate = delegate ?: throw GlyphException(message="No protocol delegate supplied")
        logger.info("processing ${msg.cmd.name} message ctr: ${msg.msgCounter}")
        
        when (msg.cmd) {
            MessageFrameType.REMOVE_MEMBER -> processRemoveMember(msg, delegate)
            MessageFrameType.RECOVER -> processExternalAdd(msg, delegate)
            MessageFrameType.MESSAGE, MessageFrameType.APP_BACKGROUND -> processMessage(msg, delegate)
            MessageFrameType.WELCOME, MessageFrameType.REWELCOME -> coroutineScope { processWelcomeMessage(msg, this@ProtocolService, delegate as GroupService) }
            MessageFrameType.EXT_WELCOME -> processExternalWelcome(msg, delegate)
            MessageFrameType.EXT_ADD -> coroutineScope(ScopedFrameHandler(msg, this, delegate))
            MessageFrameType.ADD_MEMBERS -> processAddMembers(msg, delegate)
            MessageFrameType.REMOVE -> processDeleteGroup(msg, delegate)
            MessageFrameType.REMOVE_MSG -> processRemoveMessage(msg, delegate)
            MessageFrameType.REMOVE_REPLY -> processRemoveReply(msg, delegate)
            MessageFrameType.NEW_DATA_KEY -> processNewDataKey(msg, delegate)
            MessageFrameType.SCHEME_CHANGE -> processSchemeChange(msg, delegate)
            MessageFrameType.REMOVE_MEMBER_REQ -> (delegate as GroupService).processServerRequest(msg)
            else -> logger.warning("ProtocolService received message type: ${msg.cmd.frametype}. This is a mistake.")
        }
    }
    
    // Builds the bytes that both signer and verifier use, in this order: frame type, group ID,
    // creation time in epoch milliseconds as a little-endian long, user ID, device ID, epoch and
    // msgCounter as little-endian ints, then the encrypted data and sender data. Strings are UTF-8
    // with no length prefixes or separators. The IDs come from the arguments, so the verifier must
    // pass the same IDs the signer used.
    fun serializeFrameForSigning(frame: MessageFrame, fromUserID: String, fromDeviceID: String): ByteArray {
        val frametype = Charsets.UTF_8.encode(frame.cmd.frametype)
        val groupID = Charsets.UTF_8.encode(frame.groupID)
        val fromUserID = Charsets.UTF_8.encode(fromUserID)
        val fromDeviceID = Charsets.UTF_8.encode(fromDeviceID)
        val ts = frame.created.toEpochMilli()
        // The two 8s cover the long timestamp and the two four-byte ints. Worked example: a 3-byte
        // type, 5-byte group, 4-byte user, 6-byte device, 10 data bytes and 20 sender data bytes
        // give 3+5+8+4+6+8+10+20 = 64 bytes.
        val mergedBufferSize = frametype.limit() + groupID.limit() + 8 + fromUserID.limit() + fromDeviceID.limit() + 8 + frame.data.size + frame.senderData.size
        val mergedBuffer = ByteBuffer.allocate(mergedBufferSize)
        mergedBuffer.order(ByteOrder.LITTLE_ENDIAN)
        mergedBuffer.put(frametype)
        mergedBuffer.put(groupID)
        mergedBuffer.putLong(ts)
        mergedBuffer.put(fromUserID)
        mergedBuffer.put(fromDeviceID)
        mergedBuffer.putInt(frame.epoch)
        mergedBuffer.putInt(frame.msgCounter)
        mergedBuffer.put(frame.data)
        mergedBuffer.put(frame.senderData)
        mergedBuffer.flip()
        // array() returns the whole backing array. Because the size was computed exactly, every
        // byte is written and the flip does not change the result.
        return mergedBuffer.array()
    }
    
    // Commits a new epoch on a copy of tree that has the new scheme, then broadcasts SCHEME_CHANGE
    // carrying the update path, init secret, hashes and possibly a group key. The frame is built
    // from tree with an empty device list, and rTree takes its counter.
    suspend fun changeScheme(tree: RatchetTree, protocolScheme: ProtocolScheme, m: ContinuationMarker?): RatchetTree {
        if (m == null) throw GlyphException(message="No protocol delegate supplied")
        val rTree = tree.copy()
        rTree.protocolScheme = protocolScheme
        val m = m as GroupService
        val selfIndex = tree.indexOfDevice(m.deviceID())
        if (selfIndex < 0) throw GlyphException(message="This device isn't a member of this group. Cannot remove members.")
        
        /* Generate path nodes along direct path to root. */
        val initSecret = tree.nextInitSecret
        val tmp = ByteBuffer.allocateDirect(initSecret.size)
        tmp.put(initSecret)
        tmp.flip()
        val (updatePath, treeHash, derivationHash) = encodeCommit(rTree, selfIndex, tmp)
        // A group key is sent only when either side has no key list or the two lists differ in
        // size; it is then rTree's newest key, or null if rTree has none. For example, if both
        // lists hold two keys, groupKey is null.
        val groupKey = if (rTree.groupKeys == null || tree.groupKeys == null || rTree.groupKeys!!.size != tree.groupKeys?.size) rTree.groupKeys?.last() else null
        val schemeChange = SchemeChangeMessage(protocolScheme, groupKey, updatePath, initSecret, treeHash, derivationHash)
        val message = serialize(schemeChange)
        val frame = buildSenderFrame(
            tree,
            m.userID(),
            m.deviceID(),
            MessageFrameType.SCHEME_CHANGE,
            message,
            MessageContentType.commit,
            arrayOf()
        )
        m.client.sendGroupMessage(tree.accountId, tree.groupID, frame)
        rTree.updateMsgCounter(frame.msgCounter)
        return rTree
    }
    
    // Rebuilds the signed bytes with the verifier's own user and device IDs, so a frame signed
    // under other IDs fails. crystals verifies with the Base64 verifyKey, and any other pki with
    // publicKey. A missing signature, ID or key throws before verification, and a false result
    // throws as well.
    fun verifyFrameSignature(frame: MessageFrame, verifier: Verifier, protocolVersioning: ProtocolVersioning) {
        val sig = frame.signature ?: throw GlyphException(message="Missing signature on message")
        val fromUserID = verifier.userID ?: throw GlyphException(message="Missing userID on signing entity")
        val fromDeviceID = verifier.deviceID ?: throw GlyphException(message="Missing deviceID on signing entity")

        logger.info("verifyFrameSig u: $fromUserID d: $fromDeviceID")
        val frameBytes = serializeFrameForSigning(frame, fromUserID, fromDeviceID)

        /* verify signature on data before user message accepted */
        
        val verified: Boolean = if (protocolVersioning.pki == GroupPKI.crystals) {
            val verificationKey = verifier.verifyKey ?: throw GlyphException(message = "Missing verifyKey for signature verification")
            val verifyKey = crypto.glyphCrypto.publicSigningKeyFrom(Base64.getDecoder().decode(verificationKey))
            verifyKey.verify(frameBytes, sig)
        } else {
            val publicKey = verifier.publicKey ?: throw GlyphException(message = "Missing publicKey for signature verification")
            logger.info("using ecc")
            val verificationKey = crypto.publicKeyFrom(publicKey)
            crypto.verify(sig, frameBytes, verificationKey)
        }

        if (!verified) throw GlyphException(message = "Message signature failed verification")
    }
    
    // Builds a new RatchetTree from group and adds every invited device that has the key its pki
    // needs. It gives the tree one random 32-byte data secret and commits the first epoch from the
    // chosen leaf with a fresh path secret. It then marks the tree joined and sends WELCOME to the
    // invites, returning only after the welcome task completes.
    suspend fun createGroup(group: Group, inviteDevices: ArrayList<DeviceNode>, m: ContinuationMarker?): RatchetTree {
        if (m == null) throw GlyphException(message="No protocol delegate supplied")
        val m = m as GroupService
        val selfID = m.deviceID()
        var deviceID = selfID
        var selfIndex = -1
        
        /* first find ourselves in the treenode list and in the invited devices */
        val treeIndex = group.treenodes?.indexOfFirst { it.deviceID == selfID } ?: -1
        val inviteSelf = inviteDevices.firstOrNull { it._id == selfID }
        
        // Leaf selection: if this device is neither in group.treenodes nor invited, the first
        // invited device's ID is used with selfIndex 0. With no invites, the first tree node that
        // has a deviceID is used. For example, with self absent and invites [d1, d2], the commit
        // starts from d1's leaf.
        if (treeIndex < 0 && inviteSelf == null) {
            if (inviteDevices.isNotEmpty()) {
                deviceID = inviteDevices[0]._id
                selfIndex = 0
            } else {
                selfIndex = group.treenodes?.indexOfFirst { it.deviceID != null } ?: -1
                if (selfIndex < 0) throw GlyphException(message="No devices in group")
                deviceID = group.treenodes!![selfIndex].deviceID!!
            }
        } else {
            selfIndex = treeIndex
        }
        
        println("doRatchetTreeCreation: ${group._id}")
        val tree = RatchetTree(group)
        for (node in inviteDevices) {
            if (group.pki == GroupPKI.crystals && node.kyberKey == null || group.pki != GroupPKI.crystals && node.publicKey == null) {
                println("Missing needed key on device ${node._id}")
                continue
            }
            tree.addDevice(node, generateSecret = true, cryptoService = crypto)
        }
        
        /* blank path from group leaf up */
        val buffer = Bytes.newPathSecret(crypto)
        
        /* populate group secret */
        val random = SecureRandom()
        var rawSecret = ByteArray(32)
        random.nextBytes(rawSecret)
        val dataSecret = DataSecret(IdGenerator().generate(), rawSecret)
        tree.dataSecrets = mutableListOf(dataSecret)
        val nodeIndex = tree.indexOfDevice(deviceID)
        if (nodeIndex < 0) throw GlyphException(message="this device not found in ratchet tree")
        // selfIndex keeps the value found above unless it is still negative, as when this device
        // is invited but not yet in treenodes. It is the index handed to the welcome iterator,
        // while nodeIndex is the leaf the commit starts from.
        if (selfIndex < 0) selfIndex = nodeIndex
        encodeCommit(tree, nodeIndex, buffer)
        tree.joined = true
        val welcomeHash = computeWelcomeHash(tree, deviceID)
        val welcomeContinuation = DeviceIterator(this, tree, welcomeHash, inviteDevices, m.userID(), m.deviceID(), m.keys(), selfIndex, MessageFrameType.WELCOME)
        coroutineScope(SendWelcomeTask(m, tree, welcomeContinuation))
        return tree
    }
    
    // Joins a group through its published external key. This device's leaf is added unless already
    // present, a commit is made from that leaf with a fresh path secret, and an EXT_ADD frame is
    // sent, encrypted to externalPubKey and signed with the device's own key. The returned tree
    // has no data, resumption or group keys and joined is false; those arrive with the EXT_WELCOME
    // handled by processExternalWelcome.
    suspend fun externalJoin(group: Group, device: Device, m: ContinuationMarker?): RatchetTree {
        if (m == null) throw GlyphException(message="No protocol delegate supplied")
        if (group.accountID == "") throw GlyphException("Missing accountID on group")
        val externalPubKey = group.externalPubKey ?: throw GlyphException("This group did not publish a joining key")
        
        val tree = RatchetTree(group)
        val m = m as GroupService
        val userID = m.userID()
        val keys = m.keys()
        
        /* check if account is already in tree */
        var deviceNodeIndex = tree.indexOfDevice(device._id)
        
        logger.info("doExternalJoin, joining at index: $deviceNodeIndex pki: ${tree.pki} existing: ${tree.treeNodes.size}")
        /* if not, append this device to the bottom of the tree */
        var added = false
        if (deviceNodeIndex < 0) {
            val selfNode = RatchetTreeNode(device._id, userID)
            if (tree.pki == GroupPKI.crystals) {
                selfNode.publicKey = Bytes.toBase64(keys.kyberPublicKey)
                selfNode.privateKey = Bytes.toBase64(keys.kyberPrivateKey)
                selfNode.verifyKey = Bytes.toBase64(keys.diPublicKey)
                selfNode.signKey = Bytes.toBase64(keys.diPrivateKey)
            } else {
                selfNode.publicKey = Bytes.toBase64(keys.publicKey)
                selfNode.privateKey = Bytes.toBase64(keys.privateKey)
            }
            // Worked example: a three-node tree [leaf, parent, leaf] gets a blank node at 3 and
            // this leaf at 4, so deviceNodeIndex is 4 and node 3 is sent as the parent. An empty
            // tree gets only the leaf, at index 0.
            if (!tree.treeNodes.isEmpty()) {
                /* insert a blank non-leaf to maintain spacing between nodes */
                tree.treeNodes.add(RatchetTreeNode())
            }
            tree.treeNodes.add(selfNode)
            deviceNodeIndex = tree.treeNodes.size - 1
            added = true
        }
        
        /* populate path nodes from leaf up to root */
        val pathSecret = Bytes.newPathSecret(crypto)
        // The commit runs while the tree still holds its secrets; they are cleared only
        // afterwards.
        val (leafPath, treeHash, derivationHash) = encodeCommit(tree, deviceNodeIndex, pathSecret)
        
        /* clear all group keys so the adding member doesn't have anything to start with */
        tree.resumptionSecrets = ArrayList()
        tree.dataSecrets = ArrayList()
        tree.groupKeys = null
        tree.joined = false
        
        // encodeCommit may leave pathSecret's position moved, so the buffer is rewound to copy out
        // all limit bytes. The raw path secret then travels inside the message, which is encrypted
        // to externalPubKey.
        if (pathSecret.position() != 0) {
            pathSecret.rewind()
        }
        val pathSecretArr = ByteArray(pathSecret.limit())
        pathSecret[pathSecretArr]

        val addMsgs = AddDevicesMessage(
            leafPath,
            if (added) listOf(device) else emptyList(),
            if (added) listOf(tree.treeNodes[deviceNodeIndex - 1]) else emptyList(),
            pathSecretArr,
            treeHash,
            derivationHash
        )
        
        // The sender index is this device's own node, the one just added or found.
        val n = tree.indexOfDevice(m.deviceID())
        // group.epoch and group.msgCounter are used rather than the tree's values, and the signing
        // key is passed as raw bytes through privKey.
        val frame = buildSignedFrame(
            tree,
            m.userID(),
            m.deviceID(),
            MessageFrameType.EXT_ADD,
            serialize(addMsgs),
            group.epoch,
            group.msgCounter,
            n,
            externalPubKey,
            if (group.pki == GroupPKI.crystals) m.keys().diPrivateKey else m.keys().privateKey
        )
        m.client.sendGroupMessage(tree.accountId, tree.groupID, frame)
        
        tree.updateMsgCounter(frame.msgCounter)
        return tree
    }

    // Every payload goes through BSON encoding, and each receiver decodes it with decodeBsonBytes
    // into the matching class.
    fun serialize(message: Any): ByteArray {
        return EncodingService.getInstance().encodeBson(message)
    }

    // Answers an external join by sending the new device this device's group secrets: resumption
    // and data secrets, group keys, and the parent-node private keys it holds. deviceID must be in
    // the tree, because its index is used directly. The frame is encrypted to the device's Kyber
    // or public key and signed with this node's signKey or privateKey, passed as a string.
    fun buildExternalWelcome(tree: RatchetTree, device: Device, deviceID: String): MessageFrame {
        val senderIdx = tree.indexOfDevice(deviceID)
        val self = tree.treeNodes[senderIdx]
        val userID = self.userID ?: throw GlyphException(message="Missing my userID in group secrets")
        
        /* collect the private keys of the parent nodes, which sit at the odd indexes */
        val privateKeys = ArrayList<TreeKeySecret>()
        // Example: with five nodes, the loop checks indexes 1 and 3, and nodes without a private
        // key are left out.
        for (i in 1 until tree.treeNodes.size step 2) {
            val privateKey = tree.treeNodes[i].privateKey
            if (privateKey != null) {
                privateKeys.add(TreeKeySecret(i, privateKey))
            }
        }
        val message = ExternalWelcomeMessage(tree.resumptionSecrets, tree.dataSecrets, privateKeys, tree.groupKeys)
        
        val encryptKey: String
        val signKey: String
        if (tree.pki == GroupPKI.crystals) {
            encryptKey = device.kyberKey ?: throw GlyphException(message="Missing device public kyber key")
            signKey = self.signKey ?: throw GlyphException(message="Missing my signKey in group secrets")
        } else {
            encryptKey = device.publicKey ?: throw GlyphException(message="Missing device public key")
            signKey = self.privateKey ?: throw GlyphException(message="Missing my signKey in group secrets")
        }
        return buildSignedFrame(tree, userID, deviceID, MessageFrameType.EXT_WELCOME, serialize(message), tree.epoch, tree.msgCounter, senderIdx, encryptKey, dilithiumPrivKey = signKey)
    }

    // Takes key and nonce from keySource with the labels "key" and "nonce", then XORs a four-byte
    // guard into the nonce's first four bytes. Senders pass null and get a random guard back to
    // store in SenderData; receivers pass that stored guard to rebuild the same nonce. A guard
    // longer than four bytes makes put throw, and a shorter one makes the int read throw.
    fun deriveMessageKeys(reuseGuard: ByteArray?, keySource: (String) -> ByteBuffer): Triple<ByteBuffer, ByteBuffer, ByteArray> {
        val guard: Int
        if (reuseGuard == null) {
            guard = SecureRandom().nextInt()
        } else {
            val buffer = ByteBuffer.allocate(4)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            buffer.put(reuseGuard)
            buffer.flip()
            guard = buffer.int
        }
        val key = keySource("key")
        val nonce = keySource("nonce")
        
        /* xor the reuse guard into the first four bytes of the nonce */
        nonce.order(ByteOrder.LITTLE_ENDIAN)
        // Worked example: guard bytes 01 00 00 00 read little-endian give 1, so only the lowest
        // bit of the nonce's first byte flips. Both sides use little-endian, so the effect is a
        // byte-by-byte XOR of guard and nonce.
        val mixed = nonce.int xor guard
        nonce.rewind()
        nonce.putInt(mixed)
        nonce.rewind()
        
        val guardBuffer = ByteBuffer.allocate(4)
        guardBuffer.order(ByteOrder.LITTLE_ENDIAN)
        guardBuffer.putInt(guard)
        guardBuffer.flip()
        val guardBytes = ByteArray(guardBuffer.limit())
        guardBuffer.get(guardBytes)
        return Triple(key, nonce, guardBytes)
    }

    // Applies an ADD_MEMBERS commit from another member. No local tree means this device may be
    // among those added and waits for its welcome. New devices are added with the sender's parent
    // nodes in the same order before the update path is applied. The path uses nextInitSecret and
    // an empty extra input, as encodeCommit did on the sender. A tree hash mismatch is only
    // printed, and the tree is saved regardless.
    suspend fun processAddMembers(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        val tree = m.loadTree(frame.groupID)
        if (tree == null) {
            println("No group found for add members message... maybe adding this device, welcome message to follow")
            return
        }
        // A frame whose counter is below the tree's was already applied; an equal counter is still
        // processed.
        if (tree.msgCounter > frame.msgCounter) {
            println("already processed this msg on group: ${frame.groupID}")
            return
        }
        val (data, _, senderIndex) = decryptTreeFrame(tree, frame, MessageContentType.commit, m)
        if (data == null) {
            println("ignoring my own ADD_MEMBERS message. Don't have the keys to process it")
            return
        }
        val message = EncodingService.getInstance().decodeBsonBytes(data, AddDevicesMessage::class.java) as AddDevicesMessage
        if (message.devices.size != message.parents.size) throw GlyphException(message="Device count does not match parent count")
        val devices = message.devices
        val parents = message.parents
        val updatePath = message.updatePath
        val treeHash = message.treeHash
        val selfIndex = tree.indexOfDevice(m.deviceID())
        if (selfIndex < 0) throw GlyphException(message="This device isn't a member of the group")
        for (i in 0 until devices.size) {
            tree.addDevice(devices[i], parents[i], cryptoService = crypto)
        }
        // selfIndex goes to decryptPathSecret as parentIndex and the sender's leaf as sourceIndex.
        val computed = computeUpdateHashes(tree, updatePath, selfIndex, senderIndex, tree.nextInitSecret, ByteArray(0)).first
        if (computed != treeHash) {
            println("=================")
            println("Mismatched hashes, reported: $treeHash computed: $computed")
            println("=================")
        }
        tree.outOfSync = false
        m.saveTree(tree)
    }

    // Decrypts an application message with the tree's scheme and saves the tree before passing the
    // plaintext to onMessage. The advanced ratchet and counter are therefore stored before the
    // callback runs. Frames from this device decrypt to null and are dropped.
    suspend fun processMessage(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        val tree = m.loadTree(frame.groupID) ?: throw GlyphException("Group Not Found: ${frame.groupID}", GlyphErrorCode.continueAck)
        if (tree.msgCounter > frame.msgCounter) {
            logger.info("already processed this msg on group: ${frame.groupID}. group ctr: ${tree.msgCounter} msg: ${frame.msgCounter}")
            return
        }
        val data: ByteArray?
        val userID: String
        val deviceID: String
        if (tree.protocolScheme != ProtocolScheme.mlsSharedSecret) {
            val (decrypted, sender, _) = decryptTreeFrame(tree, frame, MessageContentType.app, m)
            data = decrypted
            userID = sender.userID!!
            deviceID = sender.deviceID!!
        } else {
            val (decrypted, fromUserID, fromDeviceID) = decryptGroupKeyFrame(tree, frame, MessageContentType.app, true, m)
            data = decrypted
            userID = fromUserID
            deviceID = fromDeviceID
        }
        if (data == null) {
            logger.info("ignoring my own MESSAGE message. Already processed this message.")
            return
        }
        m.saveTree(tree)
        m.onMessage(data, userID, deviceID, frame, tree)
    }

    // NEW_DATA_KEY is sent as commit content, so it is decrypted with the handshake ratchet or the
    // shared group key. The tree is saved right after decryption to keep the ratchet state. It is
    // saved again through the GroupStore only when the key ID is new; a duplicate ID leaves
    // dataSecrets unchanged.
    suspend fun processNewDataKey(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        val tree = m.loadTree(frame.groupID) ?: throw GlyphException("Group Not Found:: ${frame.groupID}", GlyphErrorCode.continueAck)
        if (tree.msgCounter > frame.msgCounter) {
            print("already processed this msg on group: ${frame.groupID}.")
            println(" group ctr: ${tree.msgCounter} msg: ${frame.msgCounter}")
            return
        }
        val data = if (tree.protocolScheme != ProtocolScheme.mlsSharedSecret) {
            decryptTreeFrame(tree, frame, MessageContentType.commit, m).first
        } else {
            decryptGroupKeyFrame(tree, frame, MessageContentType.commit, true, m).first
        }
        if (data == null) {
            println("ignoring my own DATA_KEY message. Already processed this message.")
            return
        }
        m.saveTree(tree)
        val message = EncodingService.getInstance().decodeBsonBytes(data, NewDataKeyMessage::class.java) as NewDataKeyMessage
        val keyID = message.keyID
        val secret = message.secret
        if (tree.dataSecrets.firstOrNull { it.id == keyID } != null) {
            println("already have key for ID: $keyID")
        } else {
            tree.dataSecrets.add(DataSecret(keyID, secret))
            (m.store as GroupStore).saveGroup(tree)
        }
    }

    // Deletes the local group on a REMOVE frame. A non-empty payload is BSON-decoded straight from
    // frame.data as a RemoveGroupInstruction. Decode or clearing errors are logged and deletion
    // continues, with clearContent holding whatever was set before the error. Without a local tree
    // there is nothing to delete.
    suspend fun processDeleteGroup(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        logger.info("ProtocolService.onDeleteGroup, deleting: ${frame.groupID}")
        var clearContent = false
        if (frame.data.isNotEmpty()) {
            try {
                clearContent = (EncodingService.getInstance().decodeBsonBytes(frame.data, RemoveGroupInstruction::class.java) as RemoveGroupInstruction).clearContent
                if (clearContent) {
                    m.clearGroupContent(frame.groupID, frame.accountID)
                }
            } catch (e: Exception) {
                logger.info("Error decoding remove group payload: " + e.stackTraceToString())
            }
        }
        val tree = m.loadTree(frame.groupID) ?: return
        m.deleteGroup(tree, clearContent)
    }

    // Completes an external join on the device that joined. The sender must be in the local tree
    // and its signature must verify. The payload is decrypted with this device's keys, secrets are
    // merged, and parent private keys are filled in where missing. A key that differs from one
    // already held is logged and the local key kept, and indexes outside the tree are ignored.
    suspend fun processExternalWelcome(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        val tree = m.loadTree(frame.groupID) ?: throw GlyphException("Group Not Found: ${frame.groupID}", GlyphErrorCode.continueAck)
        val senderIndex = tree.indexOfDevice(frame.fromDeviceID)
        if (senderIndex < 0) throw GlyphException("Sending device not found in group", GlyphErrorCode.continueAck)
        verifyFrameSignature(frame, tree.treeNodes[senderIndex], tree)
        val message = decryptAndUnpack(frame.data, m.keys(), protocolVersioning = tree, kClass = ExternalWelcomeMessage::class.java)
        mergeGroupSecrets(tree, message.dataSecrets, message.resumptionSecrets, message.groupKeys)
        val privateKeys = message.privateKeys
        if (privateKeys != null) {
            for (secret in privateKeys) {
                if (secret.i >= 0 && secret.i < tree.treeNodes.size) {
                    val node = tree.treeNodes[secret.i]
                    if (node.privateKey != null) {
                        if (node.privateKey != secret.priv) {
                            logger.severe("extadd_priv_key_mismatch node: ${secret.i} group: ${tree.groupID} fromDev: ${m.deviceID()}")
                        }
                        continue
                    }
                    node.privateKey = secret.priv
                }
            }
        }
        tree.outOfSync = false
        tree.joined = true
        m.saveTree(tree)
        m.onExternalWelcome(tree)
    }

    // Handles a RECOVER frame on an existing member. Sender data and payload are opened with the
    // group's external private key. The sender node must exist, must not be this device, must
    // match the client's device record by user ID and index, and must have signed the frame. The
    // update path is applied with the resumption secret of the requested epoch. After saving, an
    // unacked frame gets an EXT_WELCOME sent to the joiner.
    suspend fun processExternalAdd(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        val tree = m.loadTree(frame.groupID) ?: throw GlyphException("Group Not Found ${frame.groupID}", GlyphErrorCode.continueAck)
        if (tree.msgCounter > frame.msgCounter) {
            println("Already processed this message on group: ${tree.groupID}")
            return
        }
        val externalKey = tree.externalPrivKey ?: throw GlyphException(message="Missing external private key to process External Add Msg")
        val senderData = decryptAndUnpack(frame.senderData, unparsedPrivKey = externalKey, protocolVersioning = tree, kClass = SenderData::class.java)
        if (senderData.sender < 0 || senderData.sender >= tree.treeNodes.size) {
            throw GlyphException("Invalid Sender Data. Not in Ratchet Tree.", GlyphErrorCode.continueAck)
        }
        val node = tree.treeNodes[senderData.sender]
        if (node.userID == null || node.deviceID == null) {
            throw GlyphException("Invalid Sender Data. Invalid Sending Node.", GlyphErrorCode.continueAck)
        }
        if (m.deviceID() == node.deviceID) {
            println("ignoring my own ExternalAdd message. Don't have keys to process it")
            return
        }
        val device = m.client.getDevice(node.deviceID!!) ?: throw GlyphException("Sending device not found", GlyphErrorCode.continueAck)
        verifyFrameSignature(frame, device, tree)
        val message = decryptAndUnpack(frame.data, unparsedPrivKey = externalKey, protocolVersioning = tree, kClass = RecoverMessage::class.java)
        if (message.initSecret.isEmpty()) throw GlyphException(message="Missing init secret in recover message")
        val resumeFromEpoch = message.resumeFromEpoch
        val initSecret = message.initSecret
        val updatePath = message.updatePath
        val sender = senderData.sender
        val treeHash = message.treeHash
        val derivationHash = message.derivationHash
        val selfID = m.deviceID()
        val senderIndex = tree.indexOfDevice(device._id)
        if (senderIndex < 0 || senderIndex >= tree.treeNodes.size) throw GlyphException(message="device not found in group")
        if (tree.treeNodes[senderIndex].userID != device.userID) throw GlyphException(message="Mismatched devices")
        if (senderIndex != sender) throw GlyphException(message="Mismatched sending information")
        val selfIndex = tree.indexOfDevice(selfID)
        // The resumption secret for resumeFromEpoch must already be held locally. It is passed as
        // the extra input to computeUpdateHashes, unlike the empty array used for ordinary
        // commits.
        val resumption = tree.resumptionSecrets.firstOrNull { it.epoch == resumeFromEpoch }
            ?: throw GlyphException(message="Missing resumption secret for recovery")
        val (computedTreeHash, computedDerivationHash) = computeUpdateHashes(tree, updatePath, selfIndex, senderIndex, initSecret, resumption.secret)
        if (computedTreeHash != treeHash) {
            println("=================")
            println("Mismatched hashes, reported: $treeHash computed: $computedTreeHash")
            println("=================")
        }
        if (computedDerivationHash != derivationHash) {
            println("=================")
            println("Mismatched derivation hashes, reported: $derivationHash computed: $computedDerivationHash")
            println("=================")
        }
        tree.updateMsgCounter(frame.msgCounter)
        tree.outOfSync = false
        m.saveTree(tree)
        // A null hasAcked is treated like true, so no welcome is sent.
        if (frame.hasAcked != null && !frame.hasAcked!!) {
            val welcome = buildExternalWelcome(tree, device, m.deviceID())
            m.client.sendMessage(tree.accountId, tree.groupID, device._id, welcome)
        }
    }

    // Applies a REMOVE_MEMBER commit. When the removed leaf belongs to another device, the
    // sender's steps in removeMember are replayed in the same order: sibling swap, path
    // decryption, hash checks, leaf compaction, new epoch secrets. When it is this device, the
    // local group is deleted without clearing content.
    suspend fun processRemoveMember(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        val tree = m.loadTree(frame.groupID)
        if (tree == null) {
            println("No group found for remove member message.")
            return
        }
        if (tree.msgCounter > frame.msgCounter) {
            println("already processed this msg on group: ${frame.groupID}. group ctr: ${tree.msgCounter} msg: ${frame.msgCounter}")
            return
        }
        val data = decryptTreeFrame(tree, frame, MessageContentType.commit, m).first
        if (data == null) {
            println("ignoring my own REMOVE_MEMBER message. Already processed this message.")
            return
        }
        val message = EncodingService.getInstance().decodeBsonBytes(data, RemoveMemberMessage::class.java) as RemoveMemberMessage
        val removed = message.removed
        // Example: removed 4 gives parity 0 and is processed, while removed 3 is a parent node and
        // the frame is dropped without saving.
        val parity = removed % 2
        if (parity != 0) {
            println("can only remove leaf nodes from tree, got $removed")
            return
        }
        val node = tree.treeNodes[removed]
        if (node.userID == null) {
            println("userID missing from node to remove: $removed group: ${frame.groupID}")
            return
        }
        if (node.deviceID != m.deviceID()) {
            val updatePath = message.updatePath
            val treeHash = message.treeHash
            val derivationHash = message.derivationHash
            val selfID = m.deviceID()
            if (parity != 0) {
                println("can only remove leaf nodes from tree, got: $removed")
            } else if (removed >= 0 && removed < tree.treeNodes.size) {
                if (tree.treeNodes[removed].deviceID != selfID) {
                    if (tree.indexOfDevice(selfID) < 0) throw GlyphException(message="This device isn't a member of the group")
                    val (removedNode, parentIndex, siblingNode) = tree.swapLeafToRoot(removed)
                    // The removed index is passed as both the parent and the source index for
                    // decryptPathSecret.
                    val (pathNode, pathSecret) = tree.decryptPathSecret(updatePath, removed, removed, crypto)
                    val encryptKeys = tree.applyUpdatePath(updatePath, pathNode.index, pathSecret, pathNode.publicKey, crypto)
                    if (siblingNode != null) tree.treeNodes[parentIndex] = siblingNode
                    val hash = tree.nodeHash(tree.rootIndex())
                    val computedTreeHash = if (hash != null) Bytes.toBase64(hash) else null
                    // A null root hash skips the comparison. Mismatches in either hash are printed
                    // and processing continues.
                    if (computedTreeHash != null && computedTreeHash != treeHash) {
                        println("=================")
                        println("Mismatched hashes, reported: $treeHash computed: $computedTreeHash")
                        println("=================")
                    }
                    val initSecret = ByteBuffer.allocateDirect(tree.nextInitSecret.size)
                    initSecret.put(tree.nextInitSecret)
                    initSecret.flip()
                    val computedDerivation = RatchetTree.digestSecrets(initSecret, encryptKeys, ByteArray(0))
                    if (derivationHash != null && derivationHash != Bytes.toBase64(computedDerivation)) {
                        println("=================")
                        println("Mismatched derivation hashes, reported: $derivationHash computed: ${Bytes.toBase64(computedDerivation)}")
                        println("=================")
                    }
                    /* move the last leaf into the removed slot and drop the last two nodes */
                    tree.treeNodes[removed] = tree.treeNodes[tree.treeNodes.size - 1]
                    tree.treeNodes.removeLast()
                    tree.treeNodes.removeLast()
                    tree.recomputeHashes(removed)
                    val nextSecret = tree.deriveEpochSecrets(initSecret, encryptKeys, tree.epoch + 1, ByteArray(0), crypto)
                    tree.deriveNodeSecrets(tree.rootIndex(), null, nextSecret, crypto)
                    removedNode.privateKey = null
                    tree.epoch += 1
                    tree.outOfSync = false
                }
            } else {
                println("removeIndex out of bounds")
            }
            m.saveTree(tree)
            return
        }
        /* this device was removed */
        m.deleteGroup(tree, false)
    }

    // Follows the same decrypt, save and callback path as processMessage, ending in
    // onRemoveMessage; the content type is app for both schemes.
    suspend fun processRemoveMessage(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        val tree = m.loadTree(frame.groupID) ?: throw GlyphException("Group Not Found:: ${frame.groupID}", GlyphErrorCode.continueAck)
        if (tree.msgCounter > frame.msgCounter) {
            logger.info("already processed this msg on group: ${frame.groupID}.")
            logger.info(" group ctr: ${tree.msgCounter} msg: ${frame.msgCounter}")
            return
        }
        val data: ByteArray?
        val userID: String
        val deviceID: String
        if (tree.protocolScheme != ProtocolScheme.mlsSharedSecret) {
            val (decrypted, sender, _) = decryptTreeFrame(tree, frame, MessageContentType.app, m)
            data = decrypted
            userID = sender.userID!!
            deviceID = sender.deviceID!!
        } else {
            val (decrypted, fromUserID, fromDeviceID) = decryptGroupKeyFrame(tree, frame, MessageContentType.app, true, m)
            data = decrypted
            userID = fromUserID
            deviceID = fromDeviceID
        }
        if (data == null) {
            logger.info("ignoring my own REMOVE_MESSAGE message. Already processed this message.")
            return
        }
        m.saveTree(tree)
        m.onRemoveMessage(data, userID, deviceID, frame, tree)
    }

    // Frames from this device are dropped by fromDeviceID before the tree is loaded. Otherwise it
    // follows processMessage and ends in onRemoveReply.
    suspend fun processRemoveReply(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        if (frame.fromDeviceID == m.deviceID()) {
            logger.info("ignoring my own REMOVE_REPLY message. Already processed this message.")
            return
        }
        val tree = m.loadTree(frame.groupID) ?: throw GlyphException("Group Not Found:: ${frame.groupID}", GlyphErrorCode.continueAck)
        if (tree.msgCounter > frame.msgCounter) {
            print("already processed this msg on group: ${frame.groupID}.")
            println(" group ctr: ${tree.msgCounter} msg: ${frame.msgCounter}")
            return
        }
        val data: ByteArray?
        val userID: String
        val deviceID: String
        if (tree.protocolScheme != ProtocolScheme.mlsSharedSecret) {
            val (decrypted, sender, _) = decryptTreeFrame(tree, frame, MessageContentType.app, m)
            data = decrypted
            userID = sender.userID!!
            deviceID = sender.deviceID!!
        } else {
            val (decrypted, fromUserID, fromDeviceID) = decryptGroupKeyFrame(tree, frame, MessageContentType.app, true, m)
            data = decrypted
            userID = fromUserID
            deviceID = fromDeviceID
        }
        if (data == null) {
            println("ignoring my own REMOVE_REPLY message. Already processed this message.")
            return
        }
        m.saveTree(tree)
        m.onRemoveReply(data, userID, deviceID, frame, tree)
    }

    // Applies a SCHEME_CHANGE from another device: the new scheme is set, the group key is
    // appended if no equal key is held, and the update path is applied with nextInitSecret. The
    // frame is decrypted with the tree's pre-change state, because decryptTreeFrame runs before
    // protocolScheme is replaced. Own frames are dropped by fromDeviceID before the tree is
    // loaded.
    suspend fun processSchemeChange(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        if (frame.fromDeviceID == m.deviceID()) {
            println("ignoring my own SCHEME_CHANGE message. Don't have the keys to process it any more.")
            return
        }
        val tree = m.loadTree(frame.groupID)
        if (tree == null) {
            println("No group found for add members message... maybe adding this device, welcome message to follow")
            return
        }
        if (tree.msgCounter > frame.msgCounter) {
            println("already processed this msg on group: ${frame.groupID}. group ctr: ${tree.msgCounter} msg: ${frame.msgCounter}")
            return
        }
        val (data, _, senderIndex) = decryptTreeFrame(tree, frame, MessageContentType.commit, m)
        if (data == null) {
            logger.info("ignoring my own SCHEME_CHANGE message. Already processed this message.")
            return
        }
        val message = EncodingService.getInstance().decodeBsonBytes(data, SchemeChangeMessage::class.java) as SchemeChangeMessage
        val protocolScheme = message.protocolScheme
        val groupKey = message.groupKey
        val updatePath = message.updatePath
        val treeHash = message.treeHash
        val selfID = m.deviceID()
        tree.protocolScheme = protocolScheme
        if (groupKey != null) {
            if (tree.groupKeys == null) {
                tree.groupKeys = ArrayList()
            }
            // contentEquals compares key bytes, so a key already in the list is not added twice.
            if (tree.groupKeys!!.none { it.contentEquals(groupKey) }) {
                tree.groupKeys?.add(groupKey)
            }
        }
        val selfIndex = tree.indexOfDevice(selfID)
        if (selfIndex < 0) throw GlyphException(message="This device isn't a member of the group")
        val computed = computeUpdateHashes(tree, updatePath, selfIndex, senderIndex, tree.nextInitSecret, ByteArray(0)).first
        if (computed != treeHash) {
            println("=================")
            println("Mismatched hashes, reported: $treeHash computed: $computed")
            println("=================")
        }
        tree.outOfSync = false
        m.saveTree(tree)
    }

    // Decrypts a stored message with the shared group key only and passes sender false. This
    // device's own stored messages are therefore decrypted too, and there is no counter check or
    // update; the tree is not saved.
    suspend fun processStoredMessage(frame: MessageFrame, m: ContinuationMarker) {
        val m = m as GroupService
        val tree = m.loadTree(frame.groupID) ?: throw GlyphException("Group Not Found: ${frame.groupID}", GlyphErrorCode.continueAck)
        val (data, userID, deviceID) = decryptGroupKeyFrame(tree, frame, MessageContentType.app, false, m)
        if (data == null) return
        m.onStoredMessage(data, userID, deviceID, frame, tree)
    }
}
