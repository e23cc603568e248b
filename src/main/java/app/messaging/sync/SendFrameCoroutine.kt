/*
 * Hands group-state sync for one group to the dispatcher within the caller's scope.
 */
package app.messaging.sync

import kotlinx.coroutines.CoroutineScope

internal suspend fun GlyphMessageClient.sendFrameCoroutine(
        scope: CoroutineScope, accountId: String, groupId: String
    ) {
        dispatcher.syncGroupState(accountId, groupId, scope)
    }
