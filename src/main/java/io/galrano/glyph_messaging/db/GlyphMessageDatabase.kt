/*
 * Abstract Room database exposing seven accessors, from accountStateDao to replyDao, each
 * returning its own type from app.db.model.
 */
package io.galrano.glyph_messaging.db

import androidx.room.RoomDatabase
import app.db.model.AccountDao
import app.db.model.AccountStateDao
import app.db.model.EmojiMetadata
import app.db.model.SummaryDao
import app.db.model.RequestBuilder
import app.db.model.ServiceGraph
import app.db.model.ViewModelProvider

abstract class GlyphMessageDatabase : RoomDatabase() {
    abstract fun accountStateDao(): AccountStateDao
    /**
     * Callers receive a ViewModelProvider here, so rely on the declared return type, not the
     * accessor name.
     */
    abstract fun draftDao(): ViewModelProvider
    abstract fun readStateDao(): ServiceGraph
    abstract fun summaryDao(): SummaryDao
    abstract fun messageDao(): RequestBuilder
    abstract fun reactionDao(): EmojiMetadata
    abstract fun replyDao(): AccountDao
}
