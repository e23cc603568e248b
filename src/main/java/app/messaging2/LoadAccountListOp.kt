package app.messaging2

import io.galrano.models.GlyphException
import messaging.models.AccountRequest

@Throws(GlyphException::class)
private suspend fun MessageService.loadAccountListOp(request: AccountRequest) {
  // Deletes the thread messages stored for the request's account and returns nothing.
  return (store as MessageStore).deleteThreadMessages(request.accountId)
}
