package app.settings.ui

import app.group.GroupStore
import app.messaging.sync.GlyphMessageClient
import io.galrano.models.GroupState

// A local group deleted from the list stays in the store marked deleted; the list leaves it out.
internal suspend fun fetchSessions(client: GlyphMessageClient) =
    (client.store as GroupStore).listAllGroups().filter { it.groupstate != GroupState.deleted }
