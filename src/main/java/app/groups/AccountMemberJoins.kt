package app.groups

import app.glyph.api.GlyphApiClient
import app.group.GroupService
import app.group.GroupStore
import app.group.RatchetTree
import app.messaging.sync.GlyphMessageClient
import io.galrano.models.Device
import io.galrano.models.DeviceMembership
import io.galrano.models.DeviceNode
import io.galrano.models.GlyphException
import io.galrano.models.Group
import io.galrano.models.GroupMemberType
import io.galrano.models.GroupMembership
import io.galrano.models.GroupPKI
import io.galrano.models.GroupPermissions
import io.galrano.models.Membership
import java.time.Instant

// AccountMemberViewModel's and GroupMemberItem's client calls, each a join onto an existing server
// call, store or protocol step, and the accessor forms they use on the Kotlin models.

val GlyphMessageClient.Companion.instance: GlyphMessageClient get() = GlyphMessageClient.instance()

fun GlyphMessageClient.Companion.appInstance(): GlyphMessageClient = GlyphMessageClient.instance()

fun GroupMembership.getUserID(): String = userID
fun GroupMembership.getGroupID(): String = groupID
fun GroupMembership.getAccountID(): String = accountID
fun GroupMembership.getGroupname(): String = groupname
fun GroupMembership.getGroupMemberType(): GroupMemberType = groupMemberType
fun GroupMembership.setGroupMemberType(type: GroupMemberType) { groupMemberType = type }
fun Membership.getAccountID(): String = accountID
fun Membership.getUserID(): String = userID
fun Group.getTreenodes() = treenodes
fun Group.get_id(): String = _id
fun Group.getSubmissiontype() = submissiontype
fun Device.getUserID(): String = userID
fun Device.setGroupMemberType(type: GroupMemberType) { groupMemberType = type }
val RatchetTree.nodes get() = treeNodes

/** The direct-message group of exactly these participants (their members hash), if there is one. */
suspend fun GlyphApiClient.getGroupForHash(accountID: String, hash: String): Group? =
    listDirectMessageGroups(accountID, hash).firstOrNull()

/**
 * A null answer from the server becomes an empty array, so callers can iterate without a null
 * check.
 */
suspend fun GlyphApiClient.listGroupMemberships(accountID: String, groupID: String): Array<GroupMembership> =
    listMemberGroupships(accountID, groupID) ?: emptyArray()

/** Sets a member's type (role) in the group; the server keeps the member's devices. */
suspend fun GlyphApiClient.addMember(accountID: String, groupID: String, userID: String, groupname: String, type: GroupMemberType) =
    addGroupMember(accountID, groupID, userID, groupname, type)

suspend fun GlyphApiClient.removeMember(accountID: String, groupID: String, userID: String) = deleteGroupMember(accountID, groupID, userID)

suspend fun GlyphApiClient.fetchDevices(accountID: String, userID: String): Array<Device> = listDevices(accountID, userID) ?: emptyArray()

suspend fun GlyphMessageClient.loadRatchetTree(groupID: String): RatchetTree? = session.loadRatchetTree(groupID)

val GlyphMessageClient.currentDeviceID: String get() = session.deviceIdOrEmpty

/** The account's members as contacts (fetchMembership(userID, accountID)). */
val GlyphMessageClient.contacts: GlyphMessageClient get() = this

suspend fun GlyphMessageClient.fetchMembership(userID: String, accountID: String): Membership? =
    fetchMembershipsById(setOf(userID), accountID)[userID]

/** A direct message's name for the user: the other participants' names. */
fun GlyphMessageClient.buildGroupName(userID: String, memberships: List<Membership>): String =
    memberships.filter { it.userID != userID }.joinToString(", ") { "${it.firstname} ${it.lastname}" }

/** Names the user's direct message after the other participants, on the membership and in the stored group. */
suspend fun GlyphMessageClient.setDirectMessageName(membership: GroupMembership) {
    // Every member's id, the user's own included; buildGroupName drops it. With two other members
    // the name reads "F1 L1, F2 L2".
    val ids = api.listGroupMemberships(membership.accountID, membership.groupID).map { it.userID }.toSet()
    val name = buildGroupName(membership.userID, fetchMembershipsById(ids, membership.accountID).values.toList())
    // Set on the passed membership too, so the caller sees the new name without reloading.
    membership.groupname = name
    (store as GroupStore).runInTransaction(membership.groupID, GroupNameUpdate(name))
}

/**
 * A new group: saved on the server with the user as its owner on this device, created in the
 * protocol with this device alone and stored; returns the tree and the user's membership.
 */
suspend fun GroupService.createGroup(accountID: String, group: Group, active: Boolean): Pair<RatchetTree, GroupMembership?> {
    group.accountID = accountID
    client.updateGroup(group, deviceID())
    // The protocol group starts with this device as its only node.
    val tree = repository.createGroup(group, arrayListOf<DeviceNode>(buildLocalDevice(userID())), this)
    (server as GroupStore).insertGroup(tree)
    // as on a join: each message service sets up the group's read state, so its first message is stored
    for (h in handlers) h.initGroupState(tree)
    // Null when the server's list lacks the group or the server returns null.
    return tree to client.listGroupMemberships(accountID)?.firstOrNull { it.groupID == group._id }
}

/**
 * Brings the group to the given devices: each device's user becomes a member on the server with
 * the device (in the type set on the device), and the devices not yet in the group's tree are added
 * with a commit and welcomed (a save passes add false, a new conversation true: both add the selected
 * devices). The other devices in the tree (not this one) are removed.
 */
suspend fun GroupService.registerGroup(accountID: String, groupID: String, devices: ArrayList<Device>, add: Boolean, groupName: String, pki: GroupPKI?) {
    var tree = loadTree(groupID) ?: throw GlyphException("Group not loaded")
    // Memberships keyed by user id; a null answer means every user is treated as new.
    val existing = client.listMemberGroupships(accountID, groupID)?.associateBy { it.userID } ?: emptyMap()
    for ((userID, userDevices) in devices.groupBy { it.userID }) {
        val gm = existing[userID]
        // A new member carries all of the user's selected devices; the role comes from the first
        // device, user if it has none.
        if (gm == null) {
            client.addMember(accountID, groupID, GroupMembership("", accountID, groupID, userID, groupName.ifEmpty { tree.groupname },
                tree.grouptype, tree.submissiontype, tree.protocolScheme, tree.groupstate, userDevices[0].groupMemberType ?: GroupMemberType.user,
                null, tree.archiving, GroupPermissions(), userDevices.map { DeviceMembership(it._id, 0, 0) }.toTypedArray(), Instant.now(), null))
        } else {
            // Existing members get only the devices they don't list yet, so repeated calls add no
            // duplicates.
            for (d in userDevices.filter { d -> gm.devices.none { it._id == d._id } }) {
                client.addMemberDevice(accountID, groupID, userID, DeviceMembership(d._id, 0, 0))
            }
        }
    }
    // Only devices absent from the tree go into the commit; an empty list skips the commit.
    val newDevices = devices.filter { tree.indexOfDevice(it._id) < 0 }
    if (newDevices.isNotEmpty()) {
        tree = repository.addMembers(tree, newDevices, this)
    }
    // This device is always kept, so the loop never removes the device doing the removals.
    val keep = devices.map { it._id }.toSet() + deviceID()
    // The filter copies the nodes first, so reassigning tree inside the loop doesn't change what
    // is visited.
    for (node in tree.treeNodes.filter { it.deviceID != null && it.deviceID !in keep }) {
        tree = repository.removeMember(tree, node.deviceID!!, this).first
        // The server removal follows the protocol removal; a null user id is sent as empty.
        client.removeMemberDevice(accountID, groupID, node.userID ?: "", node.deviceID!!, deviceID())
    }
    saveTree(tree)
}

/** Takes one device (this one) out of the group, in the protocol and on the server. */
suspend fun GroupService.removeDevice(accountID: String, groupID: String, userID: String, deviceID: String) {
    val tree = loadTree(groupID) ?: return
    // removedMe tells whether this device itself left the tree.
    val (left, removedMe) = repository.removeMember(tree, deviceID, this)
    client.removeMemberDevice(accountID, groupID, userID, deviceID, deviceID())
    // Leaving deletes the whole local group; otherwise the smaller tree is stored.
    if (removedMe) deleteGroup(left, true) else saveTree(left)
}

var messaging.models.MessageData.groupID: String
    get() = groupId
    set(value) { groupId = value }

val Membership.avatarUrl: String? get() = avatarURL

/** The account's archive options: the server's account membership doesn't carry them, so none is set. */
val Membership.canArchive: Boolean? get() = null
val Membership.mustArchive: Boolean? get() = null

fun tasks.ApiFactory.Companion.landingFactory() = landingViewModelFactory()

/** A member search: the query may be empty. */
suspend fun GlyphMessageClient.fetchGroupMemberships(accountID: String, limit: Int?, offset: String?): Array<Membership> =
    api.listAccountMembers(accountID, limit, offset) ?: emptyArray()

/** The user ids of the member rows. */
fun ArrayList<GroupMemberItem>.fetchColumn(column: Int): MutableList<String> = mapTo(mutableListOf()) { it.userID }
