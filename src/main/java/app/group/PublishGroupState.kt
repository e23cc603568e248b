package app.group

// WHAT: Saves the group's ratchet tree through the server store.
// HOW:  Casts the server to GroupStore to reach saveGroup.
suspend fun GroupService.publishGroupState(ratchetTree: RatchetTree) {
    (server as GroupStore).saveGroup(ratchetTree)
}
