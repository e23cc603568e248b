package io.galrano.app.ui.messages

import messaging.models.ContentType
import messaging.models.MessageType

/** A new message (fresh id, created now) as the thread screen names its parts. */
internal fun MessageData(accountId: String, groupId: String, senderId: String, threadId: String, type: MessageType,
                         content: String, contentType: ContentType): messaging.models.MessageData =
    messaging.models.MessageData(accountID = accountId, groupID = groupId, userID = senderId, threadID = threadId,
        msgtype = type, content = content, contenttype = contentType)
