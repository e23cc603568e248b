/*
 * Delegates entirely to ensureMember and returns its result unchanged.
 */
package app.group

import io.galrano.models.Device

suspend fun GroupService.removeGroupDevice(
    device: Device, group: RatchetTree, groupKey: String
): Any? {
    return ensureMember(device, group, groupKey)
}
