/*
 * Minimal immutable message carrying only an id and a type, equal when both match.
 */
package messaging.models;

import kotlinx.serialization.Serializable;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class MessageData2 implements Message2 {

	public final String messageId;
	public final MessageType msgType;
	
	public MessageData2(final String messageId, final MessageType msgType) {
		this.messageId = messageId;
		this.msgType = msgType;
	}

	@Override
	public final MessageType getMsgType() {
		return msgType;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		} else {
			if (!(other instanceof MessageData2)) {
				return false;
			} else {
				MessageData2 that = (MessageData2)other;
				if (!Intrinsics.areEqual(this.messageId, that.messageId)) {
					return false;
				} else {
					// The type is compared by identity, the id by value.
					return this.msgType == that.msgType;
				}
			}
		}
	}
	
	@Override
	public final String get_id() {
		return messageId;
	}

	@Override
	public final int hashCode() {
		// Computes messageId.hashCode() * 31 + msgType.hashCode(); with an id hash of 2 and a type
		// hash of 5 that gives 67. Both fields must be non-null.
		int result = this.messageId.hashCode() * 31;
		return this.msgType.hashCode() + result;
	}

	@Override
	public final String toString() {
		return "MessageDataImpl(_id=" + messageId + ", msgtype=" + msgType + ")";
	}
	
}
