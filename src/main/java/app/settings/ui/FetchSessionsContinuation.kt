package app.settings.ui

import app.group.GroupStore
import app.messaging.sync.GlyphMessageClient

private suspend fun fetchSessions(client: GlyphMessageClient) =
    (client.groups as GroupStore).listAllGroups()
