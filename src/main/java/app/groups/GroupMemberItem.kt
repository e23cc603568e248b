package app.groups

import sorting.SortComparator
import app.messaging.sync.GlyphMessageClient
import io.galrano.models.GroupMemberType
import io.galrano.models.GroupMembership
import io.galrano.models.GroupPKI
import io.galrano.models.Membership
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Holds one member's row state: its devices, whether they have been fetched from the server, and
 * whether the member is the current user.
 */
class GroupMemberItem(
    val userID:String,
    val membership: Membership,
    val selectedIds: Set<String>,
    myUserID:String,
    val isAdmin:Boolean,
    val isPending:Boolean,
    var isSelected:Boolean,
    var groupMembership: GroupMembership?,
    override var memberType: GroupMemberType,
    @JvmField var pki: GroupPKI
) : MemberSyncController {
    override val devices : MutableList<DeviceItem> = mutableListOf()
    var loaded : Boolean = false
    /** The member is in the group already (its devices found in the group's tree). */
    var existing: Boolean = false
    override val member: Membership get() = membership
    /** The member is (or is chosen to be) in the group: a member row of the group, or one toggled in. */
    @JvmField var active: Boolean = isSelected
    @JvmField val allowed: Boolean = isAdmin
    @JvmField val pending: Boolean = isPending
    /** The role of any member but the user can be changed. */
    override fun isRemovable(): Boolean = !isSelf
    override fun isActive(): Boolean = active
    suspend fun loadDevices() = loadDevices(false)
    var group: GroupMembership?
        get() = groupMembership
        set(value) { groupMembership = value }
    val isSelf :Boolean

    init {
        isSelf = userID == myUserID
        // Until loadDevices runs, devices come from the group membership only, with no server
        // record, and are always marked new.
        groupMembership?.devices?.forEach{ dmShip ->
            devices.add(DeviceItem(null, dmShip, selectedIds.contains(dmShip._id), true))
        }
    }

    /**
     * Update the deviceItems for this group member
     */
    suspend fun loadDevices(includeNew:Boolean){
        /* Load server devices */
        val devices = GlyphMessageClient.appInstance().api.fetchDevices(membership.accountID, membership.userID)
        // Devices modified after this are treated as new
        val weekAgo = Instant.now().minus(7, ChronoUnit.DAYS)
        deviceLoad@ for (device in devices){
            /* Find an existing entry */
            for (item in this.devices){
                if (item.deviceID == device._id){
                    item.device = device
                    device.publicKey

                    /* Item already loaded */
                    continue@deviceLoad
                }
            }
            val isSelected = selectedIds.contains(device._id)
            // A selected device is always new. An unselected one counts as new only when
            // includeNew is set and it was modified within the last seven days; a null modified
            // time never counts.
            val isNew = isSelected || (!selectedIds.contains(device._id) && (includeNew && device.modified?.isAfter(
                weekAgo) == true))
            this.devices.add(DeviceItem(device, null, isSelected, isNew))
        }
        // Sorting by name keeps the device order the same from one load to the next.
        if (this.devices.size >1)
            this.devices.sortWith(SortComparator.ByName)
        // Set only after the list is rebuilt, so a failed fetch leaves loaded false.
        loaded = true
    }

}
