package app.group

import io.galrano.models.MessageFrame

// WHAT: Loads the current ratchet tree for a group from local storage.
// HOW:  Single storage lookup, run as a Deferred in ProcessWelcomeMessage.kt.
suspend fun GroupService.fetchGroupById(frame: MessageFrame): RatchetTree? {
    // Returns null for an unknown group; the caller then treats the welcome as new.
    return loadRatchetTree(frame.groupID)
}
