package app.group

import io.galrano.models.GroupSettingsPayload

// WHAT: Sends a settings update for a group to the client.
// HOW:  Only the sixth setting of the payload is given, as false.
suspend fun GroupService.updateGroupSettings(groupID: String, groupName: String) = client.updateGroupSettings(
    groupID,
    groupName, GroupSettingsPayload(null, null, null, null, null, false)
)
