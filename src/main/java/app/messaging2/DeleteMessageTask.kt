package app.messaging2

import io.galrano.models.GlyphException

/**
 * Updates the read state stored for [messageId], then returns the store's read state for it.
 */
suspend fun deleteMessageTask(service: MessageService, messageId: String): Any? {
    // Fails with a GlyphException once the store's database is closed, before any DAO call.
    val database = (service.store as MessageStore).database
        ?: throw GlyphException("DB is closed")
    database.messageDao().updateMessage(messageId)
    // Read back after the update so the caller sees the stored state.
    return (service.store as MessageStore).getGroupReadState(messageId)
}
