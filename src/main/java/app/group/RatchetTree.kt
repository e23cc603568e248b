/*
 * Keeps one group's state as a tree of RatchetTreeNode entries stored in a list, with leaves at
 * even indices and inner nodes at odd ones, plus the epoch secrets derived from it. Navigation
 * works on index bits: level counts trailing one bits, parentIndex and sibling give an inner
 * node's left and right child, nextNodeIndex climbs to the real parent, and rootIndex picks the
 * top from the list size. A sender calls generatePath to rekey its leaf-to-root path and encrypt
 * each path secret to the resolved nodes of the opposite subtree; a receiver calls
 * decryptPathSecret and then applyUpdatePath to re-derive the same keys and the same final secret.
 * That secret feeds deriveEpochSecrets, whose returned encryption secret seeds deriveNodeSecrets,
 * and advanceRatchet then steps each node's per-message secrets. Most of these methods change
 * treeNodes and the secret fields in place, while copy() gives a separate node list to work on.
 */
package app.group

import app.ec.EcPlaintext
import app.errors.EncryptionException
import app.util.GroupBytes
import io.galrano.models.DataSecret
import io.galrano.models.DeviceNode
import io.galrano.models.GlyphException
import io.galrano.models.Group
import io.galrano.models.GroupInfo
import io.galrano.models.GroupPKI
import io.galrano.models.GroupState
import io.galrano.models.GroupSubmissionType
import io.galrano.models.GroupType
import io.galrano.models.MessageContentType
import io.galrano.models.ProtocolScheme
import io.galrano.models.ProtocolVersioning
import io.galrano.models.RatchetTreeNode
import io.galrano.models.ResumptionSecret
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Collections
import java.util.LinkedList
import kotlin.math.floor
import kotlin.math.log2

/**
 * The RatchetTree is the core structure of the MLS protocol
 * It manages forward secrecy, group state and removing members
 */
@Serializable
class RatchetTree: GroupInfo, ProtocolVersioning {

    /**
     * Builds the in-memory tree from a stored Group, replacing null secrets with empty arrays,
     * null lists with empty mutable ones, a missing state with active, a missing scheme with mls10
     * and a missing creation time with now truncated to milliseconds. The stored tree nodes go
     * into a new list, so adding or removing entries here leaves the Group's list alone, though
     * the node objects are the same ones. joined always starts false.
     */
    constructor(group: Group) : this() {
        groupId = group._id
        accountId = group.accountID
        groupname = group.groupname
        epoch = group.epoch
        msgCounter = group.msgCounter
        groupname = group.groupname
        grouptype = group.grouptype
        submissiontype = group.submissiontype

        groupstate = group.groupstate ?: GroupState.active
        desc = group.desc
        accountId = group.accountID
        archiving = group.archiving
        created = group.created ?: Instant.now().truncatedTo(ChronoUnit.MILLIS)
        pki = group.pki
        protocolScheme = group.protocolScheme ?: ProtocolScheme.mls10
        protoVersion = group.protoVersion
        userHash = group.userHash
        senderDataSecret = group.senderDataSecret ?: byteArrayOf()
        exporterSecret = group.exporterSecret ?: byteArrayOf()
        authenticationSecret = group.authenticationSecret ?: byteArrayOf()
        confirmationKey = group.confirmationKey ?: byteArrayOf()
        membershipKey = group.membershipKey ?: byteArrayOf()
        nextInitSecret = group.nextInitSecret ?: byteArrayOf()
        resumptionSecrets = if (group.resumptionSecrets == null) mutableListOf() else group.resumptionSecrets!!.toMutableList()
        dataSecrets = if (group.dataSecrets == null) mutableListOf() else group.dataSecrets!!.toMutableList()
        groupKeys = group.groupKeys?.toMutableList()
        externalPubKey = group.externalPubKey
        externalPrivKey = group.externalPrivKey

        treeNodes = mutableListOf()
        if (group.treenodes != null)
            treeNodes.addAll(group.treenodes!!)

        outOfSync = group.outOfSync
        joined = false
    }

    /**
     * Blank state: empty ids and name, unknown type, P-256 keys, mls10, epoch and counter at zero
     * and every secret empty; unlike the Group constructor, created is not truncated to
     * milliseconds.
     */
    constructor() {
        accountId = ""
        groupId = accountId
        groupname = ""
        grouptype = GroupType.unknown
        submissiontype = GroupSubmissionType.normal
        groupstate = GroupState.active
        desc = ""
        pki = GroupPKI.p256
        protocolScheme = ProtocolScheme.mls10
        created = Instant.now()
        senderDataSecret = byteArrayOf()
        exporterSecret = byteArrayOf()
        authenticationSecret = byteArrayOf()
        confirmationKey = byteArrayOf()
        membershipKey = byteArrayOf()
        nextInitSecret = byteArrayOf()
        resumptionSecrets = mutableListOf()
        dataSecrets = mutableListOf()
        treeNodes = mutableListOf()
        epoch = 0
        msgCounter = 0
    }

    var groupId: String = ""
    var accountId: String = ""
    override lateinit var groupname: String
    override lateinit var grouptype : GroupType
    override lateinit var submissiontype : GroupSubmissionType
    override lateinit var groupstate: GroupState
    var desc: String = ""
    /**
     * Reads through to groupId, so it follows any later reassignment of groupId.
     */
    override val groupID: String
        get() = groupId
    override lateinit var pki: GroupPKI
    override lateinit var protocolScheme: ProtocolScheme
    @Contextual
    var created: Instant = Instant.now()

    /** Group secrets */

    var senderDataSecret: ByteArray = byteArrayOf()
    var exporterSecret: ByteArray = byteArrayOf()
    var authenticationSecret: ByteArray = byteArrayOf()
    var confirmationKey: ByteArray = byteArrayOf()
    var membershipKey: ByteArray = byteArrayOf()
    var nextInitSecret: ByteArray = byteArrayOf()

    /**
     * Held oldest first in the order deriveEpochSecrets appended them; that method trims the list
     * to its last 29 entries.
     */
    var resumptionSecrets: MutableList<ResumptionSecret> = mutableListOf()

    /**
     * Only its size is read here, by hasPendingSecrets.
     */
    var dataSecrets: MutableList<DataSecret> = mutableListOf()

    /* The array that holds the tree structure */
    var treeNodes: MutableList<RatchetTreeNode> = mutableListOf()

    /* Epoch keeps track of the group's state */
    var epoch: Int = 0

    /* Group sequence counter */
    var msgCounter: Int = 0

    override var archiving: Boolean = false

    /* Keeps track of the protocol version */
    var protoVersion: Int = 0

    var userHash: String? = null

    /**
     * Optional group keys for when used in share secret mode
     */
    var groupKeys: MutableList<ByteArray>? = null

    /**
     * Public key of the external key pair derived for the epoch
     */
    var externalPubKey: String? = null

    /**
     * Private key of the external key pair derived for the epoch
     */
    var externalPrivKey: String? = null

    var outOfSync: Boolean = false

    var stringSet: Set<String>? = null

    /**
     * Read by hasPendingSecrets, where true counts as having pending secrets whatever the stored
     * lists hold; the Group constructor resets it to false and copy carries it over.
     */
    @Transient
    var joined: Boolean = false

    /**
     * Appends a device to the tree and returns the new inner node, or null for the first device,
     * together with the new leaf. The first device becomes the sole entry at index 0; every later
     * call appends an inner node and then a leaf, so the list length stays odd and leaves stay at
     * even indices. Example: from 3 entries the inner node lands at 3 and the leaf at 4.
     */
    fun addDevice(device: DeviceNode,
                  node: RatchetTreeNode? = null,
                  generateSecret: Boolean = false,
                  cryptoService: CryptoService): Pair<RatchetTreeNode?, RatchetTreeNode> {

        val newNode = RatchetTreeNode(device._id, device.userID)

        // Under crystals the leaf takes the device's kyberKey and verifyKey, and a missing
        // verifyKey is only logged; otherwise the device's publicKey is used.
        if (pki == GroupPKI.crystals) {
            if (device.verifyKey == null)
                println("Missing verifyKey on device for userID: ${device.userID}")
            newNode.publicKey = device.kyberKey
            newNode.verifyKey = device.verifyKey
        } else
            newNode.publicKey = device.publicKey

        // First node of an empty tree
        if (treeNodes.size <= 0) {
            treeNodes.add(newNode);
            return Pair(null, newNode)
        }

        // Without a passed node a blank inner node is used; with generateSecret a fresh key pair
        // replaces whatever keys that node had, from the KEM generator under crystals and the
        // crypto service's generator otherwise.
        var parent = node
        if (parent == null)
            parent = RatchetTreeNode()

        if (generateSecret) {
            if (pki == GroupPKI.crystals) {
                val kemKeyPair = cryptoService.glyphCrypto.generateKeyPair()
                parent.publicKey = kemKeyPair.publicKey.toBase64()
                parent.privateKey = kemKeyPair.privateKey.toBase64()
            } else {
                val keyPair = cryptoService.generateKeyPair()
                parent.publicKey = cryptoService.encodePublicKey(keyPair.public)
                parent.privateKey = cryptoService.encodePrivateKey(keyPair.private)
            }
        }

        // Inner node first, leaf second: these positions are what make level and the other index
        // helpers treat the new leaf as a leaf.
        treeNodes.add(parent)
        treeNodes.add(newNode)
        println("addDevice, after add, ${treeNodes.size}")
        return Pair(parent, newNode)
    }

    /**
     * Appends the resolution of the subtree at index: a node with a public key is taken alone,
     * while a keyless node is replaced by the resolutions of its left child (parentIndex) and
     * right child (sibling). Keyless leaves add nothing because both helpers return -1 for them,
     * and a negative index is ignored. Example: in a 3-entry tree with keys only at 0 and 2,
     * starting at 1 yields [0, 2].
     */
    fun collectResolvedNodes(index: Int, list: LinkedList<Int>) {
        if (index < 0)
            return
        if (treeNodes[index].publicKey != null) {
            list.add(index)
            return
        }
        collectResolvedNodes(parentIndex(index), list)
        collectResolvedNodes(sibling(index), list)
    }

    /**
     * Lists are new and each tree node is rebuilt through RatchetTreeNode's copy constructor, but
     * the ByteArray secrets and the groupKeys entries are the same array objects as in this tree,
     * so writing into one of those arrays in place shows in both.
     */
    fun copy(): RatchetTree {
        val tree = RatchetTree()
        tree.groupId = groupId
        tree.accountId = accountId
        tree.groupname = groupname
        tree.epoch = epoch
        tree.msgCounter = msgCounter
        tree.groupname = groupname
        tree.grouptype = grouptype
        tree.submissiontype = submissiontype
        tree.groupstate = groupstate
        tree.desc = desc
        tree.accountId = accountId
        tree.archiving = archiving
        tree.created = created
        tree.pki = pki
        tree.protocolScheme = protocolScheme
        tree.protoVersion = protoVersion
        tree.userHash = userHash
        tree.senderDataSecret = senderDataSecret
        tree.exporterSecret = exporterSecret
        tree.authenticationSecret = authenticationSecret
        tree.confirmationKey = confirmationKey
        tree.membershipKey = membershipKey
        tree.nextInitSecret = nextInitSecret
        tree.resumptionSecrets = resumptionSecrets.toMutableList()
        tree.dataSecrets = dataSecrets.toMutableList()
        tree.groupKeys = groupKeys?.toMutableList()
        tree.externalPubKey = externalPubKey
        tree.externalPrivKey = externalPrivKey

        // Fills the list with the original nodes first; the loop below then replaces each by
        // position with a copy.
        tree.treeNodes = mutableListOf()
        tree.treeNodes.addAll(this.treeNodes)

        tree.outOfSync = outOfSync
        tree.joined = joined

        for (index in 0 until tree.treeNodes.size) {
            val node = treeNodes[index]
            tree.treeNodes[index] = RatchetTreeNode(node)
        }

        return tree
    }

    /**
     * Equality and hash use groupId only, so two trees of the same group at different epochs
     * compare equal and collide in sets and maps.
     */
    override fun hashCode(): Int = groupId.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false
        val eq = other as RatchetTree
        return (groupId == eq.groupId)
    }

    companion object {

        /**
         * For an inner node at level L clears bit L-1, which in this layout gives its left child:
         * 3 (level 2) → 1, 1 → 0, 7 (level 3) → 3. Leaves return -1. Used throughout as the
         * left-child step, and by sibling to step down when an index runs past the list.
         */
        fun parentIndex(index: Int): Int {
            val lvl = level(index)
            if (lvl == 0)
                return -1
            return index xor (0x01 shl (lvl - 1))
        }

        /**
         * SHA-256 over buffer, commitSecret and pskSecret in that order. Feeding a ByteBuffer to
         * the digest consumes it up to its limit, so both buffers are rewound afterwards to let
         * the caller read them again from position zero.
         */
        fun digestSecrets(buffer: ByteBuffer,
                          commitSecret: ByteBuffer,
                          pskSecret: ByteArray): ByteArray {
            val md = MessageDigest.getInstance("SHA-256")
            md.update(buffer)
            md.update(commitSecret)
            md.update(pskSecret)

            buffer.rewind()
            commitSecret.rewind()

            return md.digest()
        }

        /**
         * Height of an index: the number of trailing one bits, and 0 for any even index. Examples:
         * 5 (101) → 1, 3 (011) → 2, 11 (1011) → 2, 7 (0111) → 3.
         */
        fun level(index: Int): Int {
            var level = 0
            if ((index and 0x01) == 0) // leaf
                return 0
            while (((index shr level) and 0x01) == 1) {
                ++level
            }
            return level
        }
    }

    /**
     * Seeds the per-node message ratchets for the subtree at index. The tree secret is taken as
     * given or, when null, derived from encryptionSecret labelled "tree" with the index;
     * application and handshake secrets come from it and both generations reset to 0. Each child
     * then gets a tree secret derived from this node's with the child's index and recurses, so one
     * call at rootIndex with the epoch's encryption secret covers the whole tree. Throws
     * GlyphException when neither secret is given.
     */
    fun deriveNodeSecrets(index: Int,
                          treeSecretArg: ByteBuffer?,
                          encryptionSecret: ByteBuffer?,
                          cryptoService: CryptoService) {

            val node = treeNodes[index]

            var treeSecret: ByteBuffer? = treeSecretArg
            if (treeSecret == null) {
                if (encryptionSecret == null)
                    throw GlyphException("Missing encryption secret when performing key schedule update")
                treeSecret = cryptoService.deriveNodeKey(encryptionSecret, "tree", index)
            }

            node.generation = 0
            node.handshakeGeneration = 0

            val applicationSecret = cryptoService.deriveNodeKey(treeSecret!!, "application", index)
            // Copies the derived buffer into a new array sized to its limit; the get reads from
            // the buffer's current position.
            node.ratchetSecret = ByteArray(applicationSecret.limit())
            applicationSecret[node.ratchetSecret!!]

            val handshakeSecret = cryptoService.deriveNodeKey(treeSecret, "handshake", index)
            node.handshakeSecret = ByteArray(handshakeSecret.limit())
            handshakeSecret[node.handshakeSecret!!]


            // Left child first, then right; for leaves both helpers return -1 and the recursion
            // stops.
            var parentIndex = parentIndex(index)
            if (parentIndex >= 0) {
                val parentEncSecret = cryptoService.deriveNodeKey(treeSecret, "tree", parentIndex)
                deriveNodeSecrets(parentIndex, parentEncSecret, null, cryptoService)
            }

            parentIndex = sibling(index)
            if (parentIndex >= 0) {
                val parentEncSecret = cryptoService.deriveNodeKey(treeSecret, "tree", parentIndex)
                deriveNodeSecrets(parentIndex, parentEncSecret, null, cryptoService)
            }
        }

    /**
     * Returns the cached SHA-256 hash of a node or computes and caches it; out-of-range indices
     * give null. The input starts with the index as a 4-byte little-endian int. A leaf adds its
     * userID, deviceID and publicKey as UTF-8 when present; an inner node adds its publicKey and
     * then its left and right children's hashes, recursing, so it covers the whole subtree. Code
     * that changes keys clears nodeHash, but ancestors keep their old value until recomputeHashes
     * walks up.
     */
    fun nodeHash(index: Int): ByteArray? {

        if (index < 0 || index >= treeNodes.size)
            return null

        val node = treeNodes[index]
        val hash = node.nodeHash
        if (hash != null)
            return hash

        val md = MessageDigest.getInstance("SHA-256")

        val charset = Charsets.UTF_8
        val buffer = ByteBuffer.allocate(4)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.putInt(index)
        // flip sets the limit to the 4 written bytes and the position back to 0 so the digest
        // reads them.
        buffer.flip()
        md.update(buffer)

        if (index % 2 == 0) { // leaf
            if (node.userID != null)
                md.update(charset.encode(node.userID))
            if (node.deviceID != null)
                md.update(charset.encode(node.deviceID))
            if (node.publicKey != null)
                md.update(charset.encode(node.publicKey))
            val nodeHash = md.digest()
            node.nodeHash = nodeHash
            return nodeHash
        } else { // inner node
            if (node.publicKey != null)
                md.update(charset.encode(node.publicKey))
            // left
            val leftHash = nodeHash(parentIndex(index))
            if (leftHash != null)
                md.update(leftHash)
            // right
            val rightHash = nodeHash(sibling(index))
            if (rightHash != null)
                md.update(rightHash)
            val nodeHash = md.digest()
            node.nodeHash = nodeHash
            return nodeHash
        }
    }

    /**
     * Builds a little-endian header of encoded group id, epoch as a 4-byte int and the content
     * type name in UTF-8, flipped ready for reading. A null epochArg uses the current epoch. The
     * 16 spare bytes leave 12 for the encoded id besides the epoch; a longer encoding makes put
     * throw BufferOverflowException.
     */
    fun buildMessageHeader(contentType: MessageContentType,
                           epochArg: Int?): ByteBuffer {

        val groupBytes = GroupBytes.encodeId(groupId)
        val typeBytes = Charsets.UTF_8.encode(contentType.contenttype)
        val headerSize = typeBytes.limit() + 16
        var epochValue = epochArg
        if (epochValue == null)
            epochValue = epoch

        val header = ByteBuffer.allocate(headerSize)
        header.order(ByteOrder.LITTLE_ENDIAN)
        header.put(groupBytes)
        header.putInt(epochValue)
        header.put(typeBytes)
        header.flip()

        return header
    }

    /**
     * Finds the update-path entry this member can decrypt and returns it with the plain path
     * secret. It picks the path node where its own path meets the sender's, then scans from the
     * first entry at that index, moving on to later entries whenever an entry has no ciphertext,
     * the node named by signingIndex has no private key here, or decryption throws. Throws
     * GlyphException if nothing decrypts. The returned entry's index and secret are what
     * applyUpdatePath starts from.
     */
    fun decryptPathSecret(updatePath: List<UpdatePathNode>, myIndex: Int, senderIndex: Int, cryptoService: CryptoService): Pair<UpdatePathNode, ByteArray> {

        var entryNode: UpdatePathNode? = null
        var pathSecret: ByteArray? = null
        val decoder = Base64.getDecoder()

        val myLevel = level(myIndex)
        val senderLevel = level(senderIndex)

        // When one index lies in the other's subtree that index is used; otherwise both are
        // shifted right k times until equal, and (x shl k) + 2^(k-1) - 1 gives their lowest common
        // ancestor. Example: 0 and 4 meet after k = 3 with x = 0, giving 0 + 4 - 1 = 3; 0 and 2
        // give k = 2 and node 1.
        var indexToUse = if (myLevel <= senderLevel && ((myIndex shr senderLevel) == (senderIndex shr senderLevel))) {
            senderIndex
        } else if (senderLevel <= myLevel && ((myIndex shr myLevel) == (senderIndex shr myLevel))) {
            myIndex
        } else {
            var x = myIndex
            var y = senderIndex
            var k = 0
            while (x != y) {
                x = x shr 1
                y = y shr 1
                ++k
            }
            (x shl k) + (0x01 shl (k - 1)) - 1
        }
        // Once set, tryNext makes every later entry a candidate regardless of its index.
        var tryNext = false
        for (node in updatePath) {

            if (!tryNext && node.index != indexToUse)
                continue

            /* we are the generator of the path */
            if (node.encPathSecret == null) {
                tryNext = true
                continue
            }

            val index = node.index
            // Only used in the log line below.
            val coPathRoot = if (senderIndex < index) sibling(index) else parentIndex(index)

            // signingIndex is the tree node whose public key generatePath encrypted this secret
            // to, so only that node's private key can open it.
            val decryptIndex = node.signingIndex
            val privateKey = treeNodes[decryptIndex].privateKey

            if (privateKey == null) {
                println("no private key found for node: $decryptIndex coPath root: $coPathRoot myIndex: $myIndex Trying next")

                tryNext = true
                continue
            }

            val encPathSecretBytes = decoder.decode(node.encPathSecret)

            try {
                /** Decrypt */
                if (pki == GroupPKI.crystals) {
                    // Crystals private keys are stored Base64-encoded and decrypt to a buffer
                    // copied out by its limit; other keys go through the crypto service's own
                    // decoding.
                    val decryptionKey  = cryptoService.glyphCrypto.privateKeyFrom(Base64.getDecoder().decode(privateKey))
                    val secret = decryptionKey.decrypt(encPathSecretBytes)
                    pathSecret = ByteArray(secret.limit())
                    secret[pathSecret]
                } else {
                    val decryptionKey = cryptoService.privateKeyFrom(privateKey)
                    pathSecret = cryptoService.decryptWithKey(encPathSecretBytes, decryptionKey)
                }
                entryNode = node
                break
            } catch (error: Exception) {
                println("Failed decrypting path_secret at index: " + index + " with key from index: " + decryptIndex + " trying the next node if it exists: " + error)
                tryNext = true
            }
        }
        if (entryNode == null)
            throw GlyphException("Couldn't resolve update path on group: $groupId")
        return Pair(entryNode, pathSecret!!)
    }

    /**
     * Rekeys the path from index to the root. From a fresh initial secret, each path node gets a
     * key pair derived from the secret labelled "node" (crystals leaves also get a signing pair)
     * and its cached hash cleared, then the secret is expanded with "path" for the next node up.
     * The first entry holds only index's new public key; for each higher node the current secret
     * is encrypted to every node resolving the child subtree that excludes index, one entry per
     * recipient. Returns entries leaf to root and the secret after the root's "path" step.
     */
    fun generatePath(index: Int, cryptoService: CryptoService): Pair<List<UpdatePathNode>, ByteBuffer> {

        val updateNodes = mutableListOf<UpdatePathNode>()
        var pathSecret = GroupBytes.initialSecret(cryptoService)
        val encoder = Base64.getEncoder()
        var currentIndex = index
        while (currentIndex >= 0) {

            val node = treeNodes[currentIndex]
            val secret = cryptoService.expandLabel(pathSecret, "node")

            if (pki == GroupPKI.crystals) {
                val keyPair = cryptoService.glyphCrypto.generateKeyPairFrom(secret)
                node.privateKey = keyPair.privateKey.toBase64()
                node.publicKey = keyPair.publicKey.toBase64()

                // Even indices are leaves and get signing keys
                if (currentIndex % 2 == 0) {
                    val signingKeys = cryptoService.glyphCrypto.generateSigningKeyPairFrom(secret)
                    node.signKey = signingKeys.privateKey.toBase64()
                    node.verifyKey = signingKeys.publicKey.toBase64()
                }
            } else {
                val keyPair = cryptoService.keyPairFrom(secret)
                node.privateKey = cryptoService.encodePrivateKey(keyPair.private)
                node.publicKey = cryptoService.encodePublicKey(keyPair.public)
            }
            node.nodeHash = null

            // The starting node gets no ciphertext and signingIndex -1; decryptPathSecret skips
            // such an entry as the sender's own.
            if (currentIndex == index) {
                updateNodes.add(UpdatePathNode(node.publicKey!!, node.verifyKey, currentIndex, null, -1))
                currentIndex = nextNodeIndex(currentIndex)
                pathSecret = cryptoService.expandLabel(pathSecret, "path")
            } else {
                // index below currentIndex means index sits in the left subtree, so the recipients
                // lie under the right child, and the other way round. Example: from leaf 0, at
                // node 3 the recipients come from under 5.
                val coPathIndex = if (index < currentIndex) sibling(currentIndex) else parentIndex(currentIndex)
                /* collect nodes with a public key in the subtree and
                 * encrypt to them */
                val encryptIndices = LinkedList<Int>()
                // If that subtree holds no node with a public key, no entry is written for
                // currentIndex.
                collectResolvedNodes(coPathIndex, encryptIndices)

                /* all encrypted to same secret */
                while (encryptIndices.isNotEmpty()) {

                    val encIndex = encryptIndices.remove()
                    val encNode = treeNodes[encIndex]
                    var encryptedNodeSecret: ByteArray? = null

                    if (pki == GroupPKI.crystals) {
                        val pk = encNode.publicKey!!
                        val key = cryptoService.kyberPublicKeyFrom(pk)
                        encryptedNodeSecret =  key.encryptDirectToBytes(pathSecret)
                    } else {
                        val publicKey = cryptoService.publicKeyFrom(encNode.publicKey!!)
                        /** Copy the path secret out and rewind so the buffer can be read again */
                        val secretBytes = ByteArray(pathSecret.limit())
                        pathSecret.get(secretBytes)
                        pathSecret.rewind()
                        try {
                            encryptedNodeSecret = cryptoService.ecCipher.encryptForKeys(EcPlaintext(secretBytes), Collections.singletonList(publicKey))
                        } catch(ex: Exception) {
                            // Any failure of the elliptic-curve encryption surfaces as
                            // EncryptionException wrapping the cause.
                            throw EncryptionException(ex)
                        }
                    }
                    val encryptedBase64 = encoder.encodeToString(encryptedNodeSecret)
                    updateNodes.add(UpdatePathNode(node.publicKey!!,
                        node.verifyKey,
                        currentIndex, encryptedBase64, encIndex))
                }
                // The secret encrypted above is the one this node's keys were derived from, so a
                // receiver expanding it with "node" reproduces the same public key.
                currentIndex = nextNodeIndex(currentIndex)
                pathSecret = cryptoService.expandLabel(pathSecret, "path")
            }
        }
        return Pair(updateNodes, pathSecret)
    }

    /**
     * Receiver side of generatePath. Public keys and any verify keys from all entries are written
     * into the tree, with private keys and cached hashes cleared. Then, from index to the root,
     * keys are re-derived from pathSecret as generatePath did, so this member regains private keys
     * for the nodes it shares with the sender's path. The key derived at index must equal
     * firstPubKey, otherwise GlyphException is thrown; the return value is the same final secret
     * generatePath returned.
     */
    fun applyUpdatePath(updatePath: List<UpdatePathNode>,
                        index: Int,
                        pathSecret: ByteArray,
                        firstPubKey: String,
                        cryptoService: CryptoService): ByteBuffer {

        for (node in updatePath) {
            val treeNode = treeNodes[node.index]
            treeNode.publicKey = node.publicKey
            treeNode.privateKey = null
            treeNode.nodeHash = null
            if (node.verifyKey != null)
                treeNode.verifyKey = node.verifyKey
        }

        // Copied into a flipped direct buffer so expandLabel reads it from position 0 up to its
        // length.
        var secretBuffer = ByteBuffer.allocateDirect(pathSecret.size)
        secretBuffer.put(pathSecret)
        secretBuffer.flip()

        var currentIndex = index
        while (currentIndex >= 0) {

            val node = treeNodes[currentIndex]
            val secret = cryptoService.expandLabel(secretBuffer, "node")
            if (pki == GroupPKI.crystals) {
                val keyPair = cryptoService.glyphCrypto.generateKeyPairFrom(secret)
                node.privateKey = keyPair.privateKey.toBase64()
                node.publicKey = keyPair.publicKey.toBase64()
                // Even indices are leaves and get signing keys
                if (currentIndex % 2 == 0) {
                    val signingKeys = cryptoService.glyphCrypto.generateSigningKeyPairFrom(secret)
                    node.signKey = signingKeys.privateKey.toBase64()
                    node.verifyKey = signingKeys.publicKey.toBase64()
                }
            }
            else {
                val keyPair = cryptoService.keyPairFrom(secret)
                node.privateKey = cryptoService.encodePrivateKey(keyPair.private)
                node.publicKey = cryptoService.encodePublicKey(keyPair.public)
            }

            if (currentIndex == index) {
                if (node.publicKey != firstPubKey) {
                    println("Public key doesn't match reported")
                    throw GlyphException("Derived public key doesn't match update path at index: $currentIndex on group: $groupId")
                }
            }
            currentIndex = nextNodeIndex(currentIndex)
            secretBuffer = cryptoService.expandLabel(secretBuffer, "path")
        }
        return secretBuffer
    }

    /**
     * Root of this layout: 2^floor(log2 size) - 1. Sizes 1, 3, 5 and 9 give roots 0, 1, 3 and 7.
     * An empty tree returns -1.
     */
    fun rootIndex(): Int {

        val size = treeNodes.size
        if (size <= 0) {
            println("Ratchet Tree is empty while looking for root")
            return -1
        }
        val logVal = log2(size.toFloat())
        val d: Int = floor(logVal).toInt()
        return (0x01 shl d) - 1
    }

    /**
     * True when joined is set or any resumption secret is held. Otherwise at least one data secret
     * is needed, and under the shared-secret scheme also a non-empty groupKeys list; a null
     * groupKeys then gives false.
     */
    fun hasPendingSecrets(): Boolean {
        if (!joined && resumptionSecrets.size < 1) {
            if (dataSecrets.size > 0) {
                if (protocolScheme == ProtocolScheme.mlsSharedSecret) {
                    groupKeys?.let {
                        if (it.size > 0)
                            return true
                    }
                } else
                    return true
            }
            return false
        }
        return true
    }

    /**
     * Linear scan returning the first position whose deviceID matches, or -1; inner nodes are part
     * of the scan.
     */
    fun indexOfDevice(deviceID: String): Int {
        var index = 0
        for (node in treeNodes) {
            if (deviceID == node.deviceID)
                return index
            ++index
        }
        return -1
    }

    /**
     * Runs the epoch key schedule. A joiner secret comes from the init and commit secrets, a salt
     * from the commit and PSK secrets, and the epoch secret from the intermediate secret and a
     * context of group id and epoch. Each named secret is then derived from the epoch secret and
     * salt with its own label and stored as a new array. Also appends a resumption secret under
     * resumptionEpoch, derives the external key pair and returns the "encryption" secret that
     * deriveNodeSecrets expects.
     */
    fun deriveEpochSecrets(initSecret: ByteBuffer,
                           commitSecret: ByteBuffer,
                           resumptionEpoch: Int,
                           pskSecret: ByteArray,
                           cryptoService: CryptoService): ByteBuffer {

        val joinerSecret = cryptoService.deriveKey(initSecret, commitSecret, "joiner")
        val pskSalt = cryptoService.deriveSalt(commitSecret, pskSecret, "salt")
        val intermediateSecret = cryptoService.deriveKey(joinerSecret, pskSalt, "")

        val charset = Charsets.UTF_8
        val groupContext = charset.encode("")
        // Same 16-byte allowance as buildMessageHeader: encoded id plus the 4-byte epoch, with the
        // empty group context after it.
        val epochContext = ByteBuffer.allocateDirect(groupContext.limit() + 16)
        epochContext.order(ByteOrder.LITTLE_ENDIAN)
        epochContext.put(GroupBytes.encodeId(groupId))
        // Takes the epoch field as it stands at call time, so the context names whatever epoch is
        // set before this call.
        epochContext.putInt(epoch)
        epochContext.put(groupContext)

        val epochSecret = cryptoService.deriveKey(intermediateSecret, epochContext, "epoch")

        val senderData = cryptoService.deriveKey(epochSecret, pskSalt, "sender data")
        senderDataSecret = ByteArray(senderData.limit())
        senderData[senderDataSecret]

        val exporter = cryptoService.deriveKey(epochSecret, pskSalt, "exporter")
        exporterSecret = ByteArray(exporter.limit())
        exporter[exporterSecret]

        val auth = cryptoService.deriveKey(epochSecret, pskSalt, "authentication")
        authenticationSecret = ByteArray(auth.limit())
        auth[authenticationSecret]

        val confirm = cryptoService.deriveKey(epochSecret, pskSalt, "confirm")
        confirmationKey = ByteArray(confirm.limit())
        confirm[confirmationKey]

        val members = cryptoService.deriveKey(epochSecret, pskSalt, "membership")
        membershipKey = ByteArray(members.limit())
        members[membershipKey]

        val init = cryptoService.deriveKey(epochSecret, pskSalt, "init")
        nextInitSecret = ByteArray(init.limit())
        init[nextInitSecret]

        // In shared-secret mode a group key is added only when none exists, so existing keys carry
        // across epochs.
        if (protocolScheme == ProtocolScheme.mlsSharedSecret) {
            if (groupKeys == null || groupKeys!!.isEmpty()) {
                // set new group key
                val gk = cryptoService.deriveKey(epochSecret, pskSalt, "group")
                val keyData = ByteArray(gk.limit())
                gk[keyData]
                groupKeys = mutableListOf(keyData)
            }
        }

        val resumption = cryptoService.deriveKey(epochSecret, pskSalt, "resumption")
        val resData = ByteArray(resumption.limit())
        resumption[resData]

        resumptionSecrets.add(ResumptionSecret(resumptionEpoch, resData))
        // Bounded history: when a 30th entry arrives the oldest is dropped, keeping 29.
        if (resumptionSecrets.size > 29) {
            resumptionSecrets.removeFirst()
        }

        // Derived from the epoch secret, so the same epoch secret always yields the same external
        // key pair.
        val external = cryptoService.deriveKey(epochSecret, pskSalt, "external")
        if (pki == GroupPKI.crystals) {
            val keyPair = cryptoService.glyphCrypto.generateKeyPairFrom(external)
            externalPubKey = keyPair.publicKey.toBase64()
            externalPrivKey = keyPair.privateKey.toBase64()
        } else {
            val keyPair = cryptoService.keyPairFrom(external)
            externalPubKey = cryptoService.encodePublicKey(keyPair.public)
            externalPrivKey = cryptoService.encodePrivateKey(keyPair.private)
        }

        return cryptoService.deriveKey(epochSecret, pskSalt, "encryption")
    }

    /**
     * Real parent of index, or -1 at the root or for negative input. With L the level it sets bit
     * L and clears bit L+1 when that bit was set: 0 → 1, 2 → 1, 1 → 3, 5 → 3. If the result lies
     * past the list, the step repeats from there. Example with 5 entries: 4 → 5, out of range,
     * then 5 → 3.
     */
    fun nextNodeIndex(index: Int): Int {

        if (index < 0)
            return -1

        val root = rootIndex()
        if (index == root)
            return -1

        var pathIndex = index
        var level = level(pathIndex)
        var x = pathIndex shr (level + 1)

        while (true) {
            pathIndex = pathIndex or (0x01 shl level) // set 1 at level
            // Infix and and shl bind equally and left to right, so this reads (x and 1) shl (level
            // + 1).
            pathIndex = pathIndex xor (x and 0x01 shl (level + 1)) // unset y and unset the bit
            if (pathIndex < treeNodes.size)
                break
            level = level(pathIndex)
            x = pathIndex shr (level + 1)
        }
        return pathIndex
    }

    /**
     * Finds index's parent as nextNodeIndex does, then that parent's other child: the right child
     * when index is on the left, otherwise the left. The node at the root position moves into that
     * slot, a blank node takes the root position, and the call returns the moved node, the slot
     * index and the node it replaced. When index is the root the slot is -1; then, or with a slot
     * past the list, nothing changes and the third value is null.
     */
    fun swapLeafToRoot(index: Int): Triple<RatchetTreeNode, Int, RatchetTreeNode?> {

        // Read before any change; rootIndex gives the same position afterwards because the list
        // size does not change.
        val leaf = treeNodes[rootIndex()]
        var swapIndex: Int = -1

        if (index != rootIndex()) {

            var level = level(index)
            var pathIndex = index
            var x = pathIndex shr (level + 1)

            while (true) {
                pathIndex = pathIndex or (0x01 shl level) // set 1 at level
                pathIndex = pathIndex xor (x and 0x01 shl (level + 1)) // unset y and unset the bit
                if (pathIndex < treeNodes.size)
                    break
                level = level(pathIndex)
                x = pathIndex shr (level + 1)
            }
            swapIndex = if (index < pathIndex) sibling(pathIndex) else parentIndex(pathIndex)
        }
        var currentLeaf: RatchetTreeNode? = null

        if (swapIndex >= 0 && swapIndex < treeNodes.size) {
            currentLeaf = treeNodes[swapIndex]
            treeNodes[swapIndex] = leaf
            treeNodes[rootIndex()] = RatchetTreeNode()
        }
        return Triple(leaf, swapIndex, currentLeaf)
    }

    /**
     * Steps a node's message ratchet and returns the new secret, the same array now stored on the
     * node. Application messages use ratchetSecret and generation, commits use handshakeSecret and
     * handshakeGeneration. The generation is incremented first and passed with the index to the
     * derivation, so the first application message after deriveNodeSecrets uses generation 1. Any
     * other content type throws GlyphException, as does a missing secret.
     */
    fun advanceRatchet(index: Int, contentType: MessageContentType, cryptoService: CryptoService): ByteArray {

        val node = treeNodes[index]
        when (contentType) {
                MessageContentType.app -> {
                    ++node.generation
                    if (node.ratchetSecret == null)
                        throw GlyphException("Missing ratchetSecret for tree node, index: $index")

                    val secret = cryptoService.deriveRatchetKey(node.ratchetSecret!!, "secret", index, node.generation)
                    node.ratchetSecret = ByteArray(secret.limit())
                    secret[node.ratchetSecret!!]
                    return node.ratchetSecret!!
                }
                MessageContentType.commit -> {
                    ++node.handshakeGeneration
                    if (node.handshakeSecret == null)
                        throw GlyphException("Missing handshakeSecret for tree node, index: $index")

                    val secret = cryptoService.deriveRatchetKey(node.handshakeSecret!!, "secret", index, node.handshakeGeneration)
                    node.handshakeSecret = ByteArray(secret.limit())
                    secret[node.handshakeSecret!!]
                    return node.handshakeSecret!!
                }
                else -> {
                    throw GlyphException("Unknown contentType: $contentType")
                }
        }
    }

    /**
     * Clears and recomputes the cached hash of index and each ancestor up to the root; nodeHash
     * reuses the cached hashes of children off that path. An exception is printed and stops the
     * walk, leaving higher nodes with their old hash. An out-of-range index does nothing.
     */
    fun recomputeHashes(index: Int) {

        if (index < 0 || index >= treeNodes.size)
            return
        var pathIndex = index
        while (pathIndex >= 0) {
            try {
                val node = treeNodes[pathIndex]
                node.nodeHash = null
                nodeHash(pathIndex)
                pathIndex = nextNodeIndex(pathIndex)
            } catch (error: Exception) {
                println("Error computing hashes: $error")
                return
            }
        }
    }
    /**
     * For an inner node, flips bits L-1 and L to get its right child: 1 → 2, 3 → 5, 7 → 11. When
     * that lies past the list it steps down through left children until it fits; with 9 entries 11
     * → 9 → 8. Leaves return -1.
     */
    fun sibling(index: Int): Int {

        val level = level(index)
        if (level == 0)
            return -1
        var siblingIndex = index xor (3 shl (level - 1)) // set x and negate y
        while (siblingIndex >= treeNodes.size) {
            siblingIndex = parentIndex(siblingIndex)
        }
        return siblingIndex
    }

    /**
     * Both branches leave msgCounter at index + 1: a matching counter is incremented, otherwise it
     * is set to index + 1 and logged. Example: counter 5 with index 5 gives 6; counter 5 with
     * index 8 gives 9.
     */
    fun updateMsgCounter(index: Int) {
        if (msgCounter != index) {
            msgCounter = index + 1;
            println("updateMsgCounter: reset msgCounter: $msgCounter")
        } else {
            ++msgCounter
        }
    }
}
