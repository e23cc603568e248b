/*
 * Fetches the frame's sending device through the API client; service must be a GroupService or the
 * cast throws.
 */
package app.group

import io.galrano.models.MessageFrame

class FromDeviceCoroutine(
    private val frame: MessageFrame,
    private val service: ContinuationMarker
) {
    suspend fun invoke(): Any? {
        val deviceID: String = frame.fromDeviceID
        return (service as GroupService).apiClient.getDevice(deviceID)
    }
}
