/*
 * Delegates joining to addDevice, passing every argument through unchanged.
 */
package app.group

import io.galrano.models.GroupMembership

suspend fun GroupService.joinGroupTask(
    group: String,
    type: String,
    id: String,
    user: GroupMembership,
) {
    return addDevice(group, type, id, user)
}
