package app.groups

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import messaging.models.MessageData
import app.messaging.sync.GlyphMessageClient
import io.galrano.models.Device
import io.galrano.models.DeviceMembership
import io.galrano.models.GlyphException
import io.galrano.models.Group
import io.galrano.models.GroupMemberType
import io.galrano.models.GroupMembership
import io.galrano.models.GroupPKI
import io.galrano.models.GroupState
import io.galrano.models.GroupSubmissionType
import io.galrano.models.GroupType
import io.galrano.models.MemberNotifyOptions
import io.galrano.models.Membership
import io.galrano.models.ProtocolScheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.security.MessageDigest
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * Manages member selection and group creation/lookup using MLS.
 */
class AccountMemberViewModel : ViewModel() {
    private val logTag = "AccountMemberViewModel"
    var accountID: String = ""
        private set
    var userID: String = ""
        private set
    var groupID: String = ""
        private set
    var isOwner: Boolean = false
        private set
    var readOnly: Boolean = false
        private set
    var muted: Boolean = false
        private set
    var hidden: Boolean = false
        private set
    var submissionType: GroupSubmissionType = GroupSubmissionType.normal
        private set
    var pki: GroupPKI? = null
        private set
    /**
     * Member rows for the screen; `loadGroupMembers` rebuilds them from the server, `addMember`
     * appends to them, and they supply the user IDs for the membership hash.
     */
    val members = ArrayList<GroupMemberItem>()
    /**
     * Device IDs per user from the last `fetchMemberships` call; `loadGroupMembers` reads it to
     * seed each member row's device set.
     */
    var deviceIdsByUser: LinkedHashMap<String, MutableList<String>> = LinkedHashMap()
    /**
     * Set by `configure` and cleared at the end of `loadGroupMembers`; while false,
     * `loadGroupMembers` returns at once and keeps the current rows.
     */
    var needsReload: Boolean = true

    /**
     * Filled by `fetchGroup` and copied onto the new group when `finishDirectMessage` creates a
     * DM, so `fetchGroup` must run before a new DM is finished.
     */
    var userHash: String = ""

    /**
     * Configures the ViewModel with account, user, and role info.
     */
    fun configure(
	    accountID: String,
	    userID: String,
	    gid: String?,
	    isGroupOwner: Boolean,
	    inPki: GroupPKI?,
	    submissionType: GroupSubmissionType,
	    isHidden: Boolean,
	    isMuted : Boolean,
	    isReadOnly: Boolean,
    ) {
	    this.accountID = accountID
        this.userID = userID
        // A null group ID is stored as the empty string, which `finishDirectMessage` and
        // `fetchMemberships` read as "no group created yet".
        groupID = gid ?: ""
	    isOwner = isGroupOwner
	    readOnly = isReadOnly
	    pki = inPki
        this.submissionType = submissionType
        hidden = isHidden
        muted = isMuted
        needsReload = true // Members will now need to be reloaded
    }

	/**
	 * Returns early when the PKI is unchanged. Otherwise it gives each member row the new PKI and
	 * only clears selections for devices that are not candidates for it. It never selects a
	 * device.
	 */
	fun setPKI(newPKI: GroupPKI) {
		if (newPKI == pki) {
			return
		}
		pki = newPKI
		for (mem in members) {
			mem.pki = newPKI
			// deselect devices that do not support the new PKI
			for (device in mem.devices) {
				if (device.selected && !device.isCandidate(newPKI)) {
					device.selected = false
				}
			}
		}
	}

	/**
	 * Looks up the group for the current membership hash and aligns each device's `selected` flag
	 * with it. It returns only the devices whose flag changed, so the caller can redraw just
	 * those.
	 */
	suspend fun refreshDeviceStatus() : MutableList<DeviceItem> {
		val hash = computeMembershipHash()
		val changedDevices = mutableListOf<DeviceItem>()
		val api = GlyphMessageClient.instance.api

		val group = api.getGroupForHash(accountID, hash)

		if (group == null) {
			// No group exists for these members yet, reset the device status
			this.groupID = ""
			// With no group, a device is preselected when its modified time, or else its created
			// time, is later than seven days ago. For example, a device modified three days ago is
			// selected, while one with neither timestamp is cleared.
			val sevenDaysAgo = Instant.now().minus(7, ChronoUnit.DAYS)

			for (mem in members) {
				mem.existing = false
				for (device in mem.devices) {
					device.existingDevice = false
					val mod = device.device?.modified ?: device.device?.created
					val newSelected = mod != null && mod.isAfter(sevenDaysAgo)
					if (newSelected != device.selected) {
						device.selected = newSelected
						changedDevices.add(device)
					}
				}
			}

			return changedDevices
		}

		groupID = group._id
		// `groupID` is already updated here. A group without tree nodes returns an empty list and
		// leaves every member and device flag as it was.
		val treeNodes = group.getTreenodes() ?: return changedDevices

		val deviceIds = treeNodes.mapNotNull { it.deviceID }.toSet()

		for (mem in members) {
			mem.existing = true
			// Devices must be loaded before matching; otherwise a member with no device rows would
			// be skipped silently.
			if (!mem.loaded) {
				mem.loadDevices(true)
			}
			for (device in mem.devices) {
				// For an existing group, selection mirrors the tree exactly: a device is selected
				// if and only if it has a node in it.
				val existsInMls = device.deviceId in deviceIds
				device.existingDevice = existsInMls
				if (existsInMls != device.selected) {
					device.selected = existsInMls
					changedDevices.add(device)
				}
			}
		}

		return changedDevices
	}

	// Hash of the sorted user IDs of all participants, including the current user.
	fun computeMembershipHash() : String {
		val ids = members.map { it.membership.userID }.toMutableList()
		// The current user is counted once even when absent from the rows, so an empty member list
		// hashes just the current user's ID.
		if (!ids.contains(userID)) {
			ids.add(userID)
		}
		// Sorting makes the hash independent of the order in which members were added, so the same
		// set of people always finds the same group.
		if (ids.size > 1) {
			ids.sort()
		}
		val digest = MessageDigest.getInstance("SHA-256")
		// Each ID is fed to the digest as its UTF-8 bytes, in sorted order.
		ids.forEach { uid -> digest.update(uid.toByteArray()) }

		return Base64.getEncoder().encodeToString(digest.digest())
	}

	/**
	 * The name comes from the client's `buildGroupName`, using the current user and the membership
	 * of every row.
	 */
	fun buildMembersKey(): String {
		val memberships = members.map { it.membership }
		return GlyphMessageClient.instance.buildGroupName(userID, memberships)
	}

	/**
	 * Adds a new member to the group if the user isnt already in the list.
	 * When the current user is the owner, the member's devices are loaded.
	 *
	 * @param newMember Membership info to add
	 */
	suspend fun addMember(newMember: Membership) : GroupMemberItem? {
		// A user already present is not added again, and the call returns null without changing
		// anything.
		if (!members.any { it.membership.userID == newMember.userID }) {
			// Without a configured PKI, new rows fall back to p256, the same default used when
			// creating a DM.
			val pkiNonNull = pki ?: GroupPKI.p256
			val mem = GroupMemberItem(
				newMember.userID,
				newMember,
				LinkedHashSet<String>(), // start with no device IDs
				userID, muted, hidden, false, null,
				memberType = if (isOwner) GroupMemberType.owner else GroupMemberType.user,
				pki = pkiNonNull
			)
			members.add(mem)

			// Non-owners get a row with no devices and no status refresh.
			if (isOwner) {
				// fetch devices, then sync the selection with the group
				mem.loadDevices(true)
				refreshDeviceStatus()
			}
			return mem
		}
		return null
	}

	/**
	 * Commits the current selection with the crystals PKI and records the PKI only after the
	 * commit returns. If the commit throws, `pki` is unchanged. Member rows keep their old PKI,
	 * because `setPKI` is not called.
	 */
	suspend fun useCrystalsPKI(scope: LifecycleCoroutineScope) {
		commitChanges(scope, true, null, GroupPKI.crystals)
		pki = GroupPKI.crystals
	}
	suspend fun useP256PKI(scope: LifecycleCoroutineScope) {
		commitChanges(scope, true, null, GroupPKI.p256)
		pki = GroupPKI.p256
	}

	/**
	 * Throws on the first member with no selected device, including a member whose device list is
	 * empty. An empty member list passes.
	 */
	fun requireDeviceSelected()  {
		for (mem in members) {
			var hasOne = false
			for (device in mem.devices) {
				if (device.selected) {
					hasOne = true
					break
				}
			}
			if (!hasOne) {
				throw Exception("Please, select at least one device for ${mem.membership.firstname} ${mem.membership.lastname}")
			}
		}
	}

	/**
	 * Keeps the hash in `userHash` for a later DM creation. When no group matches, `groupID` is
	 * reset to empty.
	 */
	suspend fun fetchGroup() : Group? {
		val hash = computeMembershipHash()
		this.userHash = hash
		val api = GlyphMessageClient.instance.api
		val group = api.getGroupForHash(accountID, hash)
		groupID = group?._id ?: ""
		return group
	}
	suspend fun finishDirectMessage(message: MessageData,
	                                in_membership: GroupMembership?,
	                                scope: LifecycleCoroutineScope) {
		val clnt = GlyphMessageClient.instance

		var membership = in_membership
		Log.i(logTag, "finishDirectMessage: ${members.size} items")
		// An empty `groupID` means no group was found for these members, so a DM group is created.
		// This requires at least one selected device per member and a known client user.
		if (this.groupID == "") {
			Log.i(logTag, "Creating new DM")
			requireDeviceSelected()

			val newGroup = Group("", "", GroupType.dm, pki = pki ?: GroupPKI.p256)
			newGroup.userHash = this.userHash

			if (clnt.userId==null) {
				throw GlyphException("No userID set")
			}
			// Only the membership half of `createGroup`'s result is used; its group ID becomes
			// this model's `groupID` below.
			membership = clnt.groupManager.createGroup(this.accountID, newGroup, active=true).second
			if (membership == null) {
				throw Exception("Failed creating group")
			}
		} else {
			if (membership == null) {
				throw Exception("Missing Existing Membership")
			}
			// An existing group with no local ratchet tree is joined first, so that the commit
			// below has a tree to update.
			if (clnt.loadRatchetTree(membership.getGroupID()) == null) {
				Log.i(logTag, "joining group")
				clnt.joinGroup(accountID, groupID, membership)
			}
		}

		groupID = membership.getGroupID()
		message.groupID = membership.getGroupID()

			// True means the commit removed this device and no devices remain, so the message is
			// not sent.
			if (commitChanges(scope, true, membership, null)) {
				Log.i(logTag, "commitChanges returned true, not sending message")
				return
			}

			Log.i(logTag, "calling setDirectMessageName and sending message")

			clnt.setDirectMessageName(membership)

			clnt.sendMessage(
				accountID, groupID,  message, null
			)
	}

	/**
	 * Returns user IDs in server order plus their memberships, and as a side effect replaces
	 * `deviceIdsByUser`. A user listed twice appears twice in the ID list, while both maps keep
	 * only the last entry for that user.
	 */
	suspend fun fetchMemberships() : Pair<List<String>, MutableMap<String, GroupMembership>> {
		if (groupID == "") {
			// Not yet created.
			return Pair(ArrayList<String>(), mutableMapOf())
		}

		val api = GlyphMessageClient.instance.api
		val list = api.listGroupMemberships(accountID, groupID)
		val userIds = ArrayList<String>()
		val deviceIds = LinkedHashMap<String, MutableList<String>>()
		val memberships = mutableMapOf<String, GroupMembership>()
		for (membership in list) {
			memberships[membership.getUserID()] = membership

			userIds.add(membership.getUserID())
			deviceIds[membership.getUserID()] = mutableListOf<String>()
			for (device in membership.devices) {
				deviceIds[membership.userID]?.add(device._id)
			}
		}
		deviceIdsByUser = deviceIds
		return Pair(userIds, memberships)

	}

	/**
	 * Loads group members and devices from the server if needed.
	 * Initializes the member list and selection state.
	 */
	suspend fun loadGroupMembers() {
		// Skipping the reload preserves any local selection changes that have not been committed.
		if (!needsReload) {
			Log.i(logTag, "loadGroupMembers: no need to load, size: ${members.size}")
			return
		}

		val clnt = GlyphMessageClient.instance

		val (userIds, memberships) = fetchMemberships()
		Log.i(logTag,"Loading members for ${userIds.size} users")
		// A PKI given to `configure` wins. Otherwise the local ratchet tree's PKI is used, with
		// p256 as the fallback when no tree exists.
		var groupPki = pki
		if (groupPki == null) {
			// load the group's PKI
			val tree = clnt.loadRatchetTree(groupID)
			groupPki = tree?.pki ?: GroupPKI.p256
			pki = groupPki
		}

		val membershipSet = userIds.toSet()
		val users = clnt.fetchMembershipsById(membershipSet, accountID)

		members.clear()

		for (userId in userIds) {
			val membership = memberships[userId]
			// Users the client could not resolve get no row.
			val user = users[userId] ?: continue

			val deviceIds = deviceIdsByUser[userId]?.toSet() ?: setOf()
			// The server's member type is used when known; otherwise the type follows this user's
			// own ownership.
			val memberType = membership?.getGroupMemberType() ?:
					if (isOwner) GroupMemberType.owner else GroupMemberType.user
			val mem = GroupMemberItem(
				userId, user, deviceIds, userID, muted, hidden, true, membership, memberType, groupPki
			)

			members.add(mem)
		}
		needsReload = false // Data is now up-to-date

	}
	/**
	 * Commits the current device selection of the members to the group.
	 * Returns true when no devices are left in the group.
	 */
	suspend fun commitChanges(scope: CoroutineScope, add: Boolean, in_membership: GroupMembership?, pki_in: GroupPKI? ) : Boolean {

		// Devices collected in `toAddDevice` are marked existing after success, and those in
		// `toDel` are marked not existing. The `devices` list is what is passed to
		// `registerGroup`.
		val toAddDevice = mutableListOf<DeviceItem>()
		val toDel = mutableListOf<DeviceItem>()
		val devices = ArrayList<Device>()

		// lookup map to update the memberships after the changes
		val membersByUserID = mutableMapOf<String, GroupMemberItem>()
		val toAdd = ArrayList<Membership>()

		val clnt = GlyphMessageClient.instance

		Log.i(logTag, "commitChanges: ${members.size} items")

		// The group ID is captured once, so every server call in this commit targets the same
		// group.
		val currentGroupID = groupID
		val tree = clnt.loadRatchetTree(currentGroupID)

		// the current device is removed only after the group has been updated
		var currentDevice: Device? = null

		for (mem in members) {
			Log.i(logTag, "processing member: ${mem.userID}")
			val userID = mem.userID
			membersByUserID[userID] = mem

			val group = mem.group
			// A member-type change is pushed to the server and mirrored on the local membership
			// before any devices are handled.
			if (group != null && group.getGroupMemberType() != mem.memberType) {
				Log.i(logTag, "changing membertype for: ${userID}")
				clnt.api.addMember(accountID, currentGroupID, group.getUserID(), group.getGroupname(), mem.memberType)
				mem.group!!.setGroupMemberType(mem.memberType)
			}
			if (mem.devices.size > 0) {
				var hasDevice = false
				for (device in mem.devices) {
					if (device.selected) {
						Log.i(logTag, "need to add device: ${device.deviceId}")
						if (device.device == null) {
							device.device = clnt.api.getDevice(device.deviceId)
						}
						device.device?.setGroupMemberType(mem.memberType)
						toAddDevice.add(device)
						devices.add(device.device!!)
						membersByUserID[mem.userID] = mem
						hasDevice = true
					} else if (device.existingDevice) {
						Log.i(logTag, "need to remove device: ${device.deviceId}")
						// The current device stays in the registered device list and is removed
						// only after registration, through `removeDevice`.
						if (device.deviceId == clnt.currentDeviceID) {
							Log.i(logTag, "waiting to remove this device")
							if (device.device == null) {
								device.device = clnt.api.getDevice(device.deviceId)
							}
							currentDevice = device.device
							toAddDevice.add(device)
							devices.add(device.device!!)
						} else {
							toDel.add(device)
							membersByUserID[mem.userID] = mem
						}
					}
				}
				// A member with no selected device is left out of `toAdd`. When the tree has no
				// node for that user, the member is also removed on the server.
				if (hasDevice) {
					toAdd.add(mem.membership)
				} else if (tree != null) {
					var notInTree = true
					for (node in tree.nodes) {
						Log.i(logTag, "node user: ${node.userID} device: ${node.deviceID}")
						if (node.userID != null && node.userID == mem.membership.userID) {
							notInTree = false
						}
					}
					if (notInTree) {
						Log.i(logTag, "no devices in rtree, removing group member: ${mem.userID}")
						clnt.api.removeMember(accountID, currentGroupID, mem.membership.userID)
					}
				}
				continue
			}

			// For a member with no device rows, the devices of every other user in the tree are
			// fetched in parallel and registered.
			Log.i(logTag, "no devices for: ${mem.userID}, fetching participants")
			if (tree != null) {
				val participantDeviceIDs = ArrayList<String>()
				var noOtherDevices = true
				for (node in tree.nodes) {
					if (node.userID != null && node.deviceID != null && node.userID != mem.membership.userID) {
						participantDeviceIDs.add(node.deviceID!!)
						noOtherDevices = false
					}
				}
				val fetched = participantDeviceIDs.map { deviceID ->
					scope.async { clnt.api.getDevice(deviceID) }
				}.awaitAll()
				// The fetched list is empty exactly when no other user's device is in the tree; in
				// that case the member is removed.
				if (fetched.isEmpty()) {
					if (noOtherDevices) {
						clnt.api.removeMember(accountID, currentGroupID, mem.membership.userID)
					}
				} else {
					// Devices that could not be fetched (null) are dropped.
					devices.addAll(fetched.filterNotNull())
				}
			}

			// Members without device rows are added to `toAdd` whether or not the tree exists.
			toAdd.add(mem.membership)
		}

		try {
			var groupName = ""
			// A group name is built only for DMs, after making sure the DM owner's membership is
			// in `toAdd` when contacts can resolve it.
			if (in_membership != null && in_membership.grouptype == GroupType.dm) {
				if (toAdd.none { it.getUserID() == in_membership.getUserID() }) {
					val owner = clnt.contacts.fetchMembership(in_membership.getUserID(), in_membership.getAccountID())
					if (owner != null) {
						toAdd.add(owner)
					}
				}
				groupName = clnt.buildGroupName(in_membership.getUserID(), toAdd)
			}

			// An explicit `pki_in` overrides the model's PKI.
			clnt.groupManager.registerGroup(accountID, currentGroupID, devices, add, groupName, pki_in ?: pki)

			// after success, update the items
			for (added in toAddDevice) {
				// Local memberships are rebuilt only after registration succeeds. Devices whose
				// user has no row in `membersByUserID` are skipped.
				added.existingDevice = true
				val dev = added.device
				if (dev != null) {
					val userID = dev.getUserID()
					if (userID != null) {
						val item = membersByUserID[userID] ?: continue
						item.existing = true
						item.group = GroupMembership(
							accountID, added.device!!.getUserID(), currentGroupID,
							groupName,
							GroupType.pub, GroupSubmissionType.normal,
							ProtocolScheme.mls10, GroupState.active, item.memberType,
							MemberNotifyOptions.mentions, false,
							DeviceMembership(
								added.deviceId,
								0, 0
							)
						)
					}
				}
			}

			for (del in toDel) {
				del.existingDevice = false
			}

			// With no current device pending removal, the commit ends here and returns false.
			val device = currentDevice ?: return false

			if (clnt.userId == null) {
				throw GlyphException("No userID set")
			}
			clnt.groupManager.removeDevice(accountID, currentGroupID, device.getUserID(), device._id)

			// For example, with three registered devices, 3 − 1 = 2 is greater than 0, so the
			// method returns false. If this device was the only entry, 1 − 1 = 0 and the method
			// returns true.
			if (devices.size - 1 <= 0) {
				Log.i(logTag, "no more devices in group, removing group")
				return true
			}
		} catch(err: Exception) {
			// The error is logged and rethrown. Flags are only updated after `registerGroup`, so a
			// failure there leaves every row as it was.
			Log.e(logTag, "Error adding/removing group members: ${err.stackTraceToString()}")
			throw(err)
		}
		return false
	}

	/**
	 * A read-only view of the flag set by `configure`.
	 */
	val isReadOnly: Boolean get() = readOnly

	/**
	 * Adds the member to the chat or takes them out (the device screen's menu): added, the devices
	 * shown checked that have a key for the group's PKI are selected; taken out, none is. The
	 * change is saved with the group's members.
	 */
	fun toggleMember(item: GroupMemberItem) {
		item.isSelected = !item.isSelected
		item.active = item.isSelected
		for (device in item.devices) {
			// Example: taking a member out clears every device. Adding a member back leaves a
			// disabled device, or one without a key for the member's PKI, unselected.
			device.selected = item.isSelected && device.enabled && device.isCandidate(item.pki)
		}
	}
}
