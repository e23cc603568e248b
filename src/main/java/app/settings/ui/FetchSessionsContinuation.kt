package app.settings.ui

import app.group.GroupStore
import app.messaging.sync.GlyphMessageClient

internal suspend fun fetchSessions(client: GlyphMessageClient) =
    (client.store as GroupStore).listAllGroups()
