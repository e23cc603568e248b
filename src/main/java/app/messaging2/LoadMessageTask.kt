package app.messaging2

/**
 * Fetches the data stored under [key] through the service's client.
 */
suspend fun loadMessageTask(service: MessageService, key: String): ByteArray? {
    // Returns null when the client has nothing stored under the key; callers must handle that.
    return service.client.fetchStoredData(key)
}
