package app.groups

import app.database.impl.GroupsDao
import app.glyph.api.GlyphApiClient
import app.glyph.client.GroupTypeTransaction
import app.glyph.client.TreeTransaction
import app.group.GroupService
import app.group.GroupStore
import app.group.GroupTimestampCoroutine
import app.group.GroupUpdateCoroutine
import app.group.MemberHandler
import app.group.updateGroupSettings
import io.galrano.models.Group
import io.galrano.models.GroupSettingsPayload
import io.galrano.models.MemberNotifyOptions
import io.galrano.models.ProtocolScheme
import kotlinx.coroutines.coroutineScope
import kotlin.jvm.internal.Ref

// GroupSettingsViewModel's calls, each joined onto the API call, store transaction or group
// service step that does it.

/** The group as the server keeps it (GET /account/{a}/group/{g}). */
suspend fun GlyphApiClient.fetchGroup(accountID: String, groupID: String): Group? = getGroup(accountID, groupID)

/** The group's settings (POST …/settings/). */
suspend fun GlyphApiClient.updateGroup(accountID: String, groupID: String, settings: GroupSettingsPayload): Group =
    updateGroupSettings(accountID, groupID, settings)

/** The user's notification level for the group (POST …/memberSettings/). */
suspend fun GlyphApiClient.updateNotifyOptions(accountID: String, groupID: String, options: MemberNotifyOptions) =
    updateMemberNotify(accountID, groupID, options)

/** A change of the stored group, in the group store's transaction. */
suspend fun MemberHandler.runInTransaction(groupID: String, change: (GroupsDao, String) -> Unit) =
    (this as GroupStore).runInTransaction(groupID, change)

/** Writes the group's description into the stored group. */
class DescriptionUpdate(desc: String) : TreeTransaction({ it.desc = desc })

/** The group type written into the stored group: the group sync's GroupTypeTransaction. */
typealias GroupTypeUpdate = GroupTypeTransaction

/**
 * A new protocol scheme, queued on the group's jobs (GroupTimestampCoroutine running
 * GroupCreateCoroutine on the stored group): the setting stored on the server, the group's state
 * changed to it with a commit to the other members, saved and published, the group listeners told.
 */
suspend fun GroupService.changeProtocolScheme(accountID: String, groupID: String, scheme: ProtocolScheme) = coroutineScope {
    // coroutineScope returns only after everything started in it finishes, so the caller waits for
    // the whole scheme change; a failure there cancels the scope and is thrown here.
    GroupTimestampCoroutine(getDispatcher(groupID), 0f, true, Ref.ObjectRef(), this@changeProtocolScheme, groupID, accountID, scheme)(this)
}

/** Unarchiving: the settings update that turns archiving off (UpdateGroupSettings). */
suspend fun GroupService.loadGroup(accountID: String, groupID: String) = updateGroupSettings(accountID, groupID)

/** Archiving: the settings update that turns archiving on (GroupUpdateCoroutine). */
suspend fun GroupService.refreshGroup(accountID: String, groupID: String) =
    coroutineScope { GroupUpdateCoroutine(this@refreshGroup, accountID, groupID).invoke(this) }
