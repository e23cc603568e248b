package app.messaging2

import app.group.RatchetTree

/**
 * Logs the welcomed group and fetches its messages from the server.
 */
suspend fun welcomeGroupTask(service: MessageService, tree: RatchetTree) {
    // The group id is logged before syncing read state.
    println("MessageService.didWelcomeGroup ${tree.groupId} getting server messages")
    service.syncReadState(tree)
}
