/*
 * Runs the dispatcher sync and the background read notice for one group concurrently, returning
 * once both finish.
 */
package app.messaging.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun GlyphMessageClient.syncAllCoroutine(
        scope: CoroutineScope, accountId: String, groupId: String
    ) {
        val a = scope.async { sendFrameCoroutine(this, accountId, groupId) }
        val b = scope.async { notifyBackgroundCoroutine(accountId, groupId) }
        a.await(); b.await()
    }
