/*
 * Passes a stored frame to the repository, logging any exception instead of rethrowing it.
 */
package app.group

import app.glyph.api.GlyphApiClient
import io.galrano.models.MessageFrame

suspend fun GroupService.processStoredMessage(frame: MessageFrame) {
    try {
        repository.processStoredMessageFrame(frame)
    } catch (e: Exception) {
        GlyphApiClient.logger.severe("Error processing stored message: $e")
    }
}
