/*
 * Builds a read-type message for the current user, BSON-encodes it and hands it to the session as
 * a group dispatch. When userId is null, nothing is sent and the call returns normally.
 */
package app.messaging.sync

import app.group.GroupMessageDispatch
import io.galrano.models.MessageFrameType
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType

internal suspend fun GlyphMessageClient.notifyBackgroundCoroutine(
        accountId: String, groupId: String
    ) {
        // Notify background: send an APP_BACKGROUND frame carrying a read message
        userId?.let { uid ->
            val payload = app.group.EncodingService.getInstance().encodeBson(MessageData(
                accountId,
                groupId,
                uid,
                "",
                MessageType.read,
                "",
                ContentType.plain
            ))
            // The dispatch goes out with an empty string array as its last argument, and the
            // session handles resending on collision.
            session.retryOnCollision(
                GroupMessageDispatch(
                    MessageFrameType.APP_BACKGROUND,
                    session,
                    accountId,
                    groupId,
                    payload,
                    emptyArray<String>()
                )
            )
        }
    }
