package app.group

// WHAT: Publishes the group state through the service.
// HOW:  Single call, run as a Deferred in SyncGroupMembers.kt.
suspend fun GroupService.saveGroupSnapshot(ratchetTree: RatchetTree) {
    // Goes through publishGroup, not the GroupStore cast used by publishGroupState.
    publishGroup(ratchetTree)
}
