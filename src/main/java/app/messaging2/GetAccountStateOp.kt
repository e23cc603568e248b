/*
 * Looks up the account state for a group's accountId.
 */
package app.messaging2

import app.db.model.AccountState
import app.group.RatchetTree
import io.galrano.models.GlyphException

@Throws(GlyphException::class)
suspend fun MessageService.getAccountStateOp(group: RatchetTree): AccountState {
  // When nothing is stored, this returns an unsaved default of false, false, 0L.
  return (store as MessageStore).getAccountState(group.accountId) ?: AccountState(group.accountId, false, false, 0L)
}
