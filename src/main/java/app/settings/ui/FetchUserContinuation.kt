/*
 * Fetches the signed-in user from /auth/me as a nullable User.
 */
package app.settings.ui

import app.messaging.sync.GlyphMessageClient
import io.galrano.models.User

internal suspend fun fetchUser(client: GlyphMessageClient): User? {
    return client.api.client.getJson(User::class.java, "/auth/me", null)
}
