/*
 * Fetches an account's groups as ratchet trees by casting groupStore to GroupStore.
 */
package app.messaging.sync

import app.group.GroupStore
import app.group.RatchetTree

internal suspend fun GlyphMessageClient.fetchAccountCoroutine(accountId: String): List<RatchetTree> =
    (groupStore as GroupStore).listGroupsForAccount(accountId)
