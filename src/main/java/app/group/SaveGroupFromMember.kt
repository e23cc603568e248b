package app.group

// WHAT: Publishes the ratchet tree held by a cache through the service.
suspend fun GroupService.saveGroupFromMember(account: AccountCache) {
    // The cast throws if the cache holds anything other than a RatchetTree.
    publishGroup(account.value as RatchetTree)
}
