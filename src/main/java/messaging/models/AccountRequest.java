/*
 * Identifies a message by an id, a second id string and a message type, and compares and hashes
 * all three.
 */
package messaging.models;

import kotlinx.serialization.Serializable;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class AccountRequest implements Message2 {
	
	public String messageId;
	public String msgId;
	public MessageType msgType;

	@Override
	public final MessageType getMsgType() {
		return msgType;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		} else {
			if (!(other instanceof AccountRequest)) {
				return false;
			} else {
				AccountRequest that = (AccountRequest)other;
				if (!Intrinsics.areEqual(this.messageId, that.messageId)) {
					return false;
				} else if (!Intrinsics.areEqual(this.msgId, that.msgId)) {
					return false;
				} else if (this.msgType != that.msgType) {
					return false;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * The identifier exposed through Message2 is messageId, not msgId.
	 */
	@Override
	public final String get_id() {
		return this.messageId;
	}

	@Override
	public final int hashCode() {
		// Dereferences messageId and msgType, so both must be non-null here, whereas equals
		// accepts nulls through Intrinsics.areEqual.
		int result = this.messageId.hashCode() * 31;
		int result1 = Companions.hashCombine(this.msgId, result, 31);
		return this.msgType.hashCode() + result1;
	}

	@Override
	public final String toString() {
		String messageId = this.messageId;
		String msgId = this.msgId;
		MessageType msgType = this.msgType;
		return "RemoveMsgMessage(_id=" + messageId + ", " +
			   "msgID=" + msgId + ", " +
			   "msgtype=" + msgType + ")";
	}
	
}
