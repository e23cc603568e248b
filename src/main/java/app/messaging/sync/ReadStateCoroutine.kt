/*
 * Reads an account's stored group read states, throwing GlyphException if the database, its DAO or
 * the result is null.
 */
package app.messaging.sync

import app.db.model.GroupReadState
import app.messaging2.MessageStore
import io.galrano.models.GlyphException

internal suspend fun GlyphMessageClient.readStateCoroutine(accountId: String): List<GroupReadState> =
    (store2 as MessageStore).database?.readStateDao()?.byAccount(accountId)
        ?: throw GlyphException("DB is closed")
