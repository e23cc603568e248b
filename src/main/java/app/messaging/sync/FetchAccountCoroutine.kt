package app.messaging.sync

import app.group.GroupStore
import app.group.RatchetTree as GroupMembership

/**
 * Casts groupStore to GroupStore, so any other implementation throws ClassCastException here.
 */
internal suspend fun GlyphMessageClient.fetchAccountCoroutine(accountId: String): List<GroupMembership> =
    (groupStore as GroupStore).listGroupsForAccount(accountId)
