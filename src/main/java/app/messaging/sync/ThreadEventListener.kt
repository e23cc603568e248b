package app.messaging.sync

import app.db.model.GroupReadState
import app.group.RatchetTree
import messaging.models.MessageData

/**
 * What the message service tells the screens (GlyphMessageClient.addListener): a message saved
 * (with the one it follows), a message removed, a group's read state loaded for a new group or
 * updated, and a group removed.
 */
interface ThreadEventListener {
    /**
     * previous may be null.
     */
    fun onMessageReceived(message: MessageData, previous: MessageData?)

    /**
     * Only ids are passed, so listeners look up the changed message themselves.
     */
    fun onMessageUpdated(msgID: String, groupID: String)

    fun onGroupStateLoaded(groupReadState: GroupReadState, ratchetTree: RatchetTree)

    fun onGroupRemoved(ratchetTree: RatchetTree)

    fun onGroupStateUpdated(groupReadState: GroupReadState, ratchetTree: RatchetTree)
}
