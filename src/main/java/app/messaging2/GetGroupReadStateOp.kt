/*
 * Private to this file, this reads a group's read state keyed by groupId.
 */
package app.messaging2

import app.db.model.GroupReadState
import app.group.RatchetTree
import io.galrano.models.GlyphException

@Throws(GlyphException::class)
private suspend fun MessageService.getGroupReadStateOp(group: RatchetTree): GroupReadState {
  // A missing row gives an unsaved default that carries the group's accountId.
  return (store as MessageStore).getGroupReadState(group.groupId)
    ?: GroupReadState(group.groupId, group.accountId, false, false, 0L)
}
