/*
 * Fetches the device list as a JSON array from the /device/ endpoint.
 */
package app.settings.ui

import app.messaging.sync.GlyphMessageClient
import io.galrano.models.Device

internal suspend fun fetchDevices(client: GlyphMessageClient): Array<Device> {
    return client.api.client.getJson(Array<Device>::class.java, "/device/", null)
}
