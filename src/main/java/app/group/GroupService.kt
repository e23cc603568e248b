package app.group

import app.glyph.api.GlyphApiClient
import io.galrano.models.Device
import io.galrano.models.DeviceMembership
import io.galrano.models.Group
import io.galrano.models.GlyphErrorCode
import app.messaging2.MessageService
import app.messaging2.parseAndDispatchTask
import app.messaging2.removeMessageLogTask
import app.messaging2.removeMessageTask
import app.messaging2.welcomeGroupTask
import io.galrano.models.GlyphException
import io.galrano.models.GroupMembership
import io.galrano.models.GroupState
import io.galrano.models.MessageFrame
import io.galrano.models.StoredKeys
import io.galrano.services.PublishableGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The signed-in device's group session: joins the protocol (ProtocolService, whose delegate it is)
 * with the group store and the server API, keeps one job queue per group and receives what the
 * protocol decrypts. GlyphClient builds it as MessageSession(MessageCipher(crypto), store,
 * MembershipCache, GlyphApiClient).
 */
open class GroupService(
    val repository: ProtocolService,
    val server: MemberHandler,
    val memberCache: MembershipCache,
    val client: GlyphApiClient
) : ContinuationMarker {

    init {
        // The protocol reports decrypted frames and group changes back to this session through its
        // delegate.
        repository.delegate = this
    }

    val protocol: ProtocolService get() = repository
    val store: MemberHandler get() = server
    val api: GlyphApiClient get() = client
    val persistence: GlyphApiClient get() = client
    val apiClient: GlyphApiClient get() = client

    var currentUserId: String? = null
    var currentDeviceId: String? = null
    private var keys: StoredKeys? = null

    val userIdOrEmpty: String get() = currentUserId ?: ""
    val deviceIdOrEmpty: String get() = currentDeviceId ?: ""

    fun setUser(userID: String, deviceID: String, keys: StoredKeys) {
        currentUserId = userID
        currentDeviceId = deviceID
        this.keys = keys
    }

    /**
     * Throws until setUser has run.
     */
    fun userID(): String = currentUserId ?: throw GlyphException("No userID set")

    fun deviceID(): String = currentDeviceId ?: throw GlyphException("No deviceID set")

    fun keys(): StoredKeys = keys ?: throw GlyphException("No device keys set")

    /**
     * Unlike keys(), this never throws. Before setUser, every key is an empty byte array.
     */
    fun getKeysOrEmpty(): StoredKeys =
        keys ?: StoredKeys("", ByteArray(0), ByteArray(0), ByteArray(0), ByteArray(0), ByteArray(0), ByteArray(0))

    /** This device as the server lists it: its EC, Kyber and Dilithium public keys in base64. */
    fun buildLocalDevice(userId: String): Device {
        val keys = getKeysOrEmpty()
        return Device(deviceIdOrEmpty, userId, keys.publicKey.encodeToString(), keys.kyberPublicKey.encodeToString(), keys.diPublicKey.encodeToString())
    }

    /* Group state */

    suspend fun loadTree(groupID: String): RatchetTree? = (server as GroupStore).loadGroup(groupID)

    suspend fun loadRatchetTree(groupID: String): RatchetTree? = loadTree(groupID)

    suspend fun getRatchetTree(groupID: String): RatchetTree =
        loadTree(groupID) ?: throw GlyphException("Group Not Found: $groupID")

    suspend fun saveTree(tree: RatchetTree) = (server as GroupStore).saveGroup(tree)

    suspend fun publishGroup(tree: RatchetTree, scope: CoroutineScope? = null) = client.publishGroup(PublishableGroup(tree))

    /**
     * The group made anew: reset on the server, then created again in the protocol from the server's
     * group (its old tree set aside) with this device, the devices the server lists for its members
     * and [devices] besides, each welcomed; the new tree is stored over the old one and, with
     * [publish], published. [groupName] and [pki], when given, replace the group's.
     */
    suspend fun recreateGroup(accountId: String, groupId: String, devices: List<Device>, publish: Boolean, groupName: String?, pki: io.galrano.models.GroupPKI?): RatchetTree {
        // The reset is requested before the group is read, so the group read back is the server's
        // state after the reset.
        client.requestGroupReset(accountId, groupId)
        val group = client.getGroup(accountId, groupId) ?: throw GlyphException("Group Not Found: $groupId")
        // Dropping the old tree nodes makes createGroup build the tree from the device list alone.
        group.treenodes = null
        groupName?.let { group.groupname = it }
        pki?.let { group.pki = it }
        // Keyed by device id so each device is invited once. putIfAbsent keeps the first entry,
        // and this device goes in first.
        val invited = LinkedHashMap<String, Device>()
        invited[deviceID()] = buildLocalDevice(userID())
        // A null member or device list counts as empty.
        for (member in client.listMemberGroupships(accountId, groupId) ?: emptyArray()) {
            // Only devices the membership names are invited, even if the member has others.
            val listed = member.devices.map { it._id }
            client.listDevices(accountId, member.userID)?.filter { it._id in listed }?.forEach { invited.putIfAbsent(it._id, it) }
        }
        for (device in devices) invited.putIfAbsent(device._id, device)
        val tree = repository.createGroup(group, ArrayList<io.galrano.models.DeviceNode>(invited.values), this)
        // The group is already known, so this overwrites the stored tree.
        handleGroupChange(tree)
        if (publish) publishGroup(tree)
        return tree
    }

    /** A tree changed by a frame of another member: stored over the old one. */
    open suspend fun notifyGroupUpdated(tree: RatchetTree) = saveTree(tree)

    /** A tree this device has just joined: stored as a new group unless it is known already. */
    open suspend fun handleGroupChange(tree: RatchetTree) {
        val groups = server as GroupStore
        if (groups.hasGroup(tree.groupId)) groups.saveGroup(tree) else groups.insertGroup(tree)
    }

    /**
     * A group this device was welcomed to: each message service sets up its read state (as
     * DeviceGroupDelivery does on a join), then each group listener fetches its stored messages.
     */
    open suspend fun notifyHandlers(tree: RatchetTree) {
        // All read states are set up before any listener fetches messages, so stored messages find
        // their group's state.
        for (h in handlers) h.initGroupState(tree)
        for (l in listeners) welcomeGroupTask(l, tree)
    }

    /** The group stays in the store, marked deleted. */
    open suspend fun deleteGroup(tree: RatchetTree, clear: Boolean) {
        // The group is marked deleted rather than removed, so the stored group keeps its tree.
        tree.groupstate = GroupState.deleted
        saveTree(tree)
    }

    open suspend fun clearGroupContent(groupID: String, accountID: String) {}

    /* What the protocol decrypted */

    /** A decrypted app message goes to each message service, which parses and stores it. */
    open suspend fun onMessage(data: ByteArray, userID: String, deviceID: String, frame: MessageFrame, tree: RatchetTree) {
        // Each handler runs in its own coroutineScope, which waits for the jobs it starts.
        // Handlers therefore run one after another, and a failure stops the rest.
        for (h in handlers) coroutineScope { parseAndDispatchTask(data, h, frame, tree, userID, this) }
    }

    /** A removed message or reply goes to each message service's remove task, which dispatches it as onMessage's are. */
    open suspend fun onRemoveMessage(data: ByteArray, userID: String, deviceID: String, frame: MessageFrame, tree: RatchetTree) {
        for (h in handlers) coroutineScope { removeMessageLogTask(data, h, frame, tree, userID, this) }
    }

    open suspend fun onRemoveReply(data: ByteArray, userID: String, deviceID: String, frame: MessageFrame, tree: RatchetTree) {
        for (h in handlers) coroutineScope { removeMessageTask(data, h, frame, tree, userID, this) }
    }

    /** A stored message (fillStoredMessages) goes to the message services as onMessage's do. */
    open suspend fun onStoredMessage(data: ByteArray, userID: String, deviceID: String, frame: MessageFrame, tree: RatchetTree) =
        onMessage(data, userID, deviceID, frame, tree)

    /** What this device has just sent (FrameSender): filed by the message services as a received frame, since its echo is skipped. */
    open suspend fun onEncryptedWelcome(payload: ByteArray, userId: String, deviceId: String, frame: MessageFrame, treebkem: RatchetTree) =
        onMessage(payload, userId, deviceId, frame, treebkem)

    open suspend fun onExternalWelcome(tree: RatchetTree) {}

    open suspend fun processServerRequest(frame: MessageFrame) {}

    /* The message services: frame handlers and group listeners (MessageService registers as both) */

    val handlers = CopyOnWriteArrayList<MessageService>()
    /**
     * Copy-on-write, so a service added or removed during a dispatch doesn't disturb a loop
     * already in progress.
     */
    val listeners = CopyOnWriteArrayList<MessageService>()

    fun addFrameHandler(handler: MessageService) { handlers.add(handler) }
    fun removeFrameHandler(handler: MessageService) { handlers.remove(handler) }
    fun addGroupListener(listener: MessageService) { listeners.add(listener) }
    fun removeGroupListener(listener: MessageService) { listeners.remove(listener) }

    /** This device joins a group of the account it is a member of (GroupJoinTask). */
    suspend fun joinGroup(accountId: String, userId: String, groupId: String, membership: GroupMembership) =
        joinGroupTask(accountId, userId, groupId, membership)

    /** The server's group, joined by this device from outside (DeviceGroupDelivery). */
    suspend fun addDevice(accountId: String, userId: String, groupId: String, membership: GroupMembership) = coroutineScope {
        val group = client.getGroup(accountId, groupId) ?: throw GlyphException("Group Not Found: $groupId")
        // Passing this scope makes addDevice wait for every job the delivery starts.
        DeviceGroupDelivery(this@GroupService, buildLocalDevice(userId), group, groupId, membership, true, accountId)(this)
    }

    /** This device is listed with the server as a device of its group member before it joins. */
    suspend fun addMemberToGroup(device: Device, group: Group, groupId: String, member: Boolean) {
        client.addMemberDevice(group.accountID, groupId, device.userID, DeviceMembership(device._id, 0, 0))
    }

    /* Fetching */

    /** Fetches the frames the server holds for this device and dispatches each through the protocol. */
    suspend fun fetchNewMessages() {
        // deviceID() throws before setUser, so nothing is fetched for an unknown device.
        client.updateMessage(deviceID()) { frame -> repository.dispatchFrame(frame) }
    }

    /** Fetches a group's stored (group-key) messages sent since the given time. */
    suspend fun fillStoredMessages(accountId: String, groupId: String, since: Instant) {
        client.listMessages(accountId, groupId, since) { frame -> processStoredMessage(frame) }
    }

    /* Job queues, one per group */

    private val dispatchers = ConcurrentHashMap<String, GroupDispatcher>()

    /**
     * Two racing callers may each build a dispatcher, but both get back the one the map stored.
     */
    fun getDispatcher(groupId: String): GroupDispatcher =
        dispatchers.getOrPut(groupId) { GroupDispatcher(groupId, compareBy { it.level }, ::dispatchError2) }

    /** The queue key of a group's next send (its message counter) and whether FrameSender reloads the tree (jobs queued before it). */
    fun getGroupStatus(tree: RatchetTree, queue: GroupDispatcher): Pair<Number, Boolean> =
        Pair(tree.msgCounter, queue.queue.isNotEmpty())

    /** A failed queued job is logged and its error rethrown. */
    suspend fun dispatchError2(groupId: String, job: String, error: Exception): ListenerResult {
        GlyphApiClient.logger.severe("Error on group: $groupId job: $job $error")
        return ListenerResult.Rethrow
    }

    /**
     * Sends again once when the send fails with a message-counter collision (a GlyphException of
     * code sync), after fetching the frames that took the counter, so the group's counter is current.
     */
    suspend fun retryOnCollision(send: GroupMessageDispatch): Any? = try {
        // There is at most one retry. A second failure propagates, and errors of any other code
        // are rethrown unchanged.
        send()
    } catch (e: GlyphException) {
        if (e.code != GlyphErrorCode.sync) throw e
        // Fetching first brings in the frames that took the counter, so the resend works from the
        // current counter.
        fetchNewMessages()
        send()
    }
}
