/*
 * Holds the editable settings of one group and sends each change to the server through
 * ApiFactory's client. loadGroup must run first: it fetches the group, copies its fields and keeps
 * the MembershipHolder, and each setter throws while no group is loaded. Several setters also copy
 * the new value into the holder's membership so that object stays in step. Name and description
 * edits run as deferred jobs, and a newer call cancels the pending one.
 */
package app.groups

import androidx.lifecycle.ViewModel
import app.group.GroupLoader
import tasks.ApiFactory
import io.galrano.models.Group
import io.galrano.models.GroupSettingsPayload
import io.galrano.models.GroupType
import io.galrano.models.MemberNotifyOptions
import io.galrano.models.ProtocolScheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class GroupSettingsViewModel: ViewModel() {
    var group: Group? = null
    var membership: MembershipHolder? = null
    var groupname: String = ""
    var desc: String = ""
    var grouptype: GroupType = GroupType.unknown
    var protocolScheme: ProtocolScheme = ProtocolScheme.mls10
    var archiving: Boolean = false
    var notifyOn: MemberNotifyOptions = MemberNotifyOptions.mentions

    var accountID: String = ""
    var groupID: String = ""

    /**
     * These hold the pending name and description saves. A new start call cancels the stored job
     * before replacing it, so a superseded edit stops at its next suspension point, for example
     * during GroupNameUpdateJob's 2 second delay.
     */
    private var nameJob: Deferred<Unit>? = null
    private var descriptionJob: Deferred<Unit>? = null

    @JvmOverloads suspend fun loadGroup(accountID: String, groupID: String, membership: MembershipHolder, reload: Boolean = false) {
        // Returns early when this group is already loaded (unless reload), so reopening it keeps
        // local fields as they are and skips the fetch.
        if (!reload && group?._id == groupID) {
            return
        }
        // This check comes after the cache test, so empty IDs throw only when a fetch is actually
        // needed.
        if (accountID == "" || groupID == "") {
            throw Exception("Missing accountID or groupID")
        }

        val client = ApiFactory.client()
        this.group = client.authApi.fetchGroup(accountID, groupID)
        // The fetched group is stored before this null check, so a null result also clears the
        // previously loaded group before throwing.
        val group = this.group ?: throw Exception("Group not found")

        // Membership and IDs are saved only after a successful fetch, so a failed load leaves the
        // previous ones in place.
        this.membership = membership
        this.accountID = accountID
        this.groupID = groupID

        this.groupname = group.groupname
        this.desc = group.desc
        this.grouptype = group.grouptype
        this.archiving = group.archiving
        // Missing optional values fall back to mentions and mls10, the same defaults the fields
        // start with.
        this.notifyOn = membership.membership.notifyOn ?: MemberNotifyOptions.mentions
        this.protocolScheme = group.protocolScheme ?: ProtocolScheme.mls10
    }

    suspend fun saveSettings(settings: GroupSettingsPayload) {
        if (this.group == null) {
            throw Exception("Group not loaded")
        }

        val client = ApiFactory.client()
        // The server update runs first. The store transactions below run only if it returns
        // without throwing, and only for fields set in the payload, so a payload holding only
        // grouptype writes one transaction.
        client.authApi.updateGroup(accountID, groupID, settings)

        val desc = settings.desc
        if (desc != null) {
            client.store.runInTransaction(
                groupID,
                DescriptionUpdate(desc)
            )
        }

        val grouptype = settings.grouptype
        if (grouptype != null) {
            client.store.runInTransaction(
                groupID,
                GroupTypeUpdate(grouptype)
            )
        }
    }

    suspend fun refreshSettings() {
        val client = ApiFactory.client()
        // The settings are read again from the server's group first, so the screen's rebind after
        // the reload and a reopening show the server's values. The loaded group stays meanwhile, so
        // a save made during the refresh still finds it.
        membership?.let { loadGroup(accountID, groupID, it, reload = true) }
        // GroupLoader then loads through the session. If membership is null, the reload above is
        // skipped but this step still runs.
        val loader = GroupLoader(client.session, accountID, groupID)
        loader.load()
    }

    suspend fun setProtocolScheme(scheme: ProtocolScheme) {
        protocolScheme = scheme
        if (group == null) {
            throw Exception("Group not loaded")
        }
        val client = ApiFactory.client()
        client.session.changeProtocolScheme(accountID, groupID, scheme)
    }

    suspend fun setArchiving(archive: Boolean) {
        if (this.group == null) {
            throw Exception("Group not loaded")
        }
        val client = ApiFactory.client()

        // False calls the session's loadGroup and true calls its refreshGroup. The local flag and
        // the holder change only after that call returns.
        if (archive == false) {
            client.session.loadGroup(accountID, groupID)
            this.archiving = false
        } else {
            client.session.refreshGroup(accountID, groupID)
            this.archiving = true
        }

        this.membership?.membership?.archiving = archive
    }


    suspend fun startDescriptionUpdate(desc: String, scope: CoroutineScope) {
        if (this.group == null) {
            throw Exception("Group not loaded")
        }

        descriptionJob?.let {
            it.cancel()
        }

        // The job runs in the scope the caller passes in, so its lifetime follows that scope
        // rather than this view model.
        val job = scope.async {
            DebouncedDescriptionSaver(this@GroupSettingsViewModel, desc)()
        }

        descriptionJob = job

        // The caller waits here, so if a newer edit cancels this job, await throws
        // CancellationException to this caller.
        job.await()
    }

    suspend fun startGroupNameUpdate(name: String, scope: CoroutineScope) {
        if (this.group == null) {
            throw Exception("Group not loaded")
        }

        nameJob?.let {
            it.cancel()
        }

        val job = scope.async {
            GroupNameUpdateJob(this@GroupSettingsViewModel, name).run()
        }

        nameJob = job

        job.await()
    }

    suspend fun setGroupType(type: GroupType) {
        if (this.group == null) {
            throw Exception("Group not loaded")
        }

        // This goes through saveSettings, so the type is written to the server and the store
        // before these fields and the holder change.
        saveSettings(
            GroupSettingsPayload(
                grouptype = type
            )
        )

        grouptype = type
        membership?.membership?.grouptype = type
    }

    suspend fun setNotifyOn(options: MemberNotifyOptions) {
        if (this.group == null) {
            throw Exception("Group not loaded")
        }

        val client = ApiFactory.client()
        // Notify options use their own endpoint instead of saveSettings, and no store transaction
        // is written for them.
        client.authApi.updateNotifyOptions(accountID, groupID, options)

        notifyOn = options
        membership?.membership?.notifyOn = options
    }
}
