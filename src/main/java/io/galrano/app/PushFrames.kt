package io.galrano.app

import app.group.RatchetTree
import messaging.models.MessageData
import java.time.Instant

// The names PushService reads on a stored message and group.

/** The id of the frame that carried the message (kept in its draft field by the message store). */
val MessageData.frameId: String? get() = draft

/**
 * The message's own id is messageId, not frameId.
 */
val MessageData.id: String get() = messageId

/** The time of the message's latest version, when it was edited. */
val MessageData.sequenceTime: Instant? get() = editedAt

/**
 * The group's name is its stored groupname.
 */
val RatchetTree.name: String get() = groupname
