package app.messaging2

import io.galrano.models.GlyphException

/**
 * Runs the message DAO update for [query].
 */
suspend fun queryMessagesTask(service: MessageService, query: String) {
    // Fails with a GlyphException once the database is closed, so no DAO call runs.
    val database = (service.store as MessageStore).database
        ?: throw GlyphException("DB is closed")
    database.messageDao().updateMessage(query)
}
