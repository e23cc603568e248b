/*
 * Dispatches every frame to the repository. It then returns ShouldContinue for welcome and
 * rewelcome frames and null for all others.
 */
package app.group

import io.galrano.models.MessageFrame
import io.galrano.models.MessageFrameType

suspend fun GroupService.welcomeFilter(frame: MessageFrame): ListenerResult? {
    repository.dispatchFrame(frame)
    if (frame.cmd == MessageFrameType.WELCOME || frame.cmd == MessageFrameType.REWELCOME) {
        return ListenerResult.ShouldContinue
    }
    return null
}
