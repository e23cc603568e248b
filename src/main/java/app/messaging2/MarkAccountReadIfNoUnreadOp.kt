/*
 * Marks the account read only when the given unread count is not positive.
 */
package app.messaging2

import io.galrano.models.GlyphException

@Throws(GlyphException::class)
suspend fun MessageService.markAccountReadIfNoUnreadOp(count: Int, accountId: String) {
  if (count <= 0) {
    (store as MessageStore).markAsRead(accountId)
  }
}
