package app.group

// WHAT: Writes the ratchet tree held by a cache to server storage.
// HOW:  Casts the server to GroupStore to reach saveGroup.
suspend fun GroupService.persistGroupState(ag: AccountCache) {
    (server as GroupStore).saveGroup(ag.value as RatchetTree)
}
