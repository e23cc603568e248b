package app.settings.ui

import app.messaging.sync.GlyphMessageClient
import io.galrano.models.Device

private suspend fun fetchDevices(client: GlyphMessageClient): Array<Device> {
    // The null last argument is passed as is, with no extra options.
    return client.api.httpClient.requireJson(Array<Device>::class.java, "/device/", null)
}
