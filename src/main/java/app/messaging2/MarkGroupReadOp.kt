/*
 * Clears a group's unread flags and saves the cached read state.
 */
package app.messaging2

import app.db.model.GroupReadState
import app.group.AccountCache
import io.galrano.models.GlyphException
import java.time.Instant

@Throws(GlyphException::class)
suspend fun MessageService.markGroupReadOp(
  cache: AccountCache,
  groupId: String,
  accountId: String
) {
  val store = (store as MessageStore)
  val readState = cache.readState
  // The first call caches a new state timestamped now, so later calls mutate it.
  if (readState == null) {
    cache.readState = GroupReadState(groupId, accountId, false, false, Instant.now().toEpochMilli())
    store.insertGroupReadState(cache.readState!!)
  } else {
    // Changing the cached object in place keeps the cache and the store in step.
    readState.unreadMessages = false
    readState.unreadMentions = false
    store.insertGroupReadState(readState)
  }
}
