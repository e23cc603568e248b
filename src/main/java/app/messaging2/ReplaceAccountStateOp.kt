/*
 * Saves a group read state, then an account state.
 */
package app.messaging2

import app.db.model.AccountState
import app.db.model.GroupReadState
import io.galrano.models.GlyphException

@Throws(GlyphException::class)
suspend fun MessageService.replaceAccountStateOp(readState: GroupReadState, state: AccountState) {
  val store = store as MessageStore
  store.insertGroupReadState(readState)
  // If the database is null, !! throws here after the read state has already been written.
  store.database!!.accountStateDao().insert(state)
}
