package app.group

import io.galrano.models.Device
import io.galrano.models.MessageFrame

// WHAT: Looks up the sender device for a welcome message frame.
// HOW:  Single client call, run as a Deferred in ProcessWelcomeMessage.kt.
suspend fun GroupService.resolveSenderDevice(frame: MessageFrame): Device? {
    // Returns null when no device matches; the caller throws rather than continuing without one.
    return client.getDevice(frame.fromDeviceID)
}
