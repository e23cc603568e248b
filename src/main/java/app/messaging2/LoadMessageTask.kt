package app.messaging2

/**
 * Fetches the data stored under [key] through the service's client.
 */
suspend fun loadMessageTask(service: MessageService, key: String): Any? {
    // Returns null when the client has nothing stored under the key; callers must handle that.
    return service.glyphClient.fetchStoredData(key)
}
