package app.settings.ui

import app.messaging.sync.GlyphMessageClient
import io.galrano.models.User

private suspend fun fetchUser(client: GlyphMessageClient): User? {
    // The return type is nullable, unlike the device fetch.
    return client.api.httpClient.requireJson(User::class.java, "/auth/me", null)
}
