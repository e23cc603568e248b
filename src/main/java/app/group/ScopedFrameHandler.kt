/*
 * A suspend function object that, when invoked, casts its delegate to GroupService and has it run
 * externalAdd with the held frame and protocol.
 */
package app.group

import io.galrano.models.MessageFrame
import kotlinx.coroutines.CoroutineScope

/**
 * Handles an EXT_ADD frame through the delegate's externalAdd (ExternalAddHandler).
 */
class ScopedFrameHandler(
    private val frame: MessageFrame,
    private val protocol: ProtocolService,
    private val delegate: ContinuationMarker
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        (delegate as GroupService).externalAdd(frame, protocol)
    }
}
