/*
 * Carries the data of a reaction event: the reacting user and names, group, thread and target
 * message ids, reaction id, creation time, content type, content id and content, and whether the
 * reaction is being removed. Every field is public and mutable. equals, hashCode and toString each
 * walk all fourteen fields in declaration order.
 */
package messaging.models;

import kotlin.jvm.internal.Intrinsics;

import java.time.Instant;

public final class ReactionMessage implements Message2 {

	/**
	 * The identifier returned by get_id; msgID is a separate field.
	 */
	public String messageId;
	public MessageType msgType;
	public boolean isRemoving;
	public String userID;
	public String groupID;
	public String threadID;
	public String msgID;
	public String reactionID;
	public Instant created;
	public messaging.ContentType contentType;
	public String contentId;
	public String content;
	public String firstname;
	public String lastname;

	@Override
	public final MessageType getMsgType() {
		return msgType;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		} else {
			if (!(other instanceof ReactionMessage)) {
				return false;
			} else {
				ReactionMessage that = (ReactionMessage)other;
				// The first differing field returns false; strings and created use null-safe
				// Intrinsics.areEqual, while msgType and contentType use ==.
				if (!Intrinsics.areEqual(this.messageId, that.messageId)) {
					return false;
				} else if (this.msgType != that.msgType) {
					return false;
				} else if (this.isRemoving != that.isRemoving) {
					return false;
				} else if (!Intrinsics.areEqual(this.userID, that.userID)) {
					return false;
				} else if (!Intrinsics.areEqual(this.groupID, that.groupID)) {
					return false;
				} else if (!Intrinsics.areEqual(this.threadID, that.threadID)) {
					return false;
				} else if (!Intrinsics.areEqual(this.msgID, that.msgID)) {
					return false;
				} else if (!Intrinsics.areEqual(this.reactionID, that.reactionID)) {
					return false;
				} else if (!Intrinsics.areEqual(this.created, that.created)) {
					return false;
				} else if (this.contentType != that.contentType) {
					return false;
				} else if (!Intrinsics.areEqual(this.contentId, that.contentId)) {
					return false;
				} else if (!Intrinsics.areEqual(this.content, that.content)) {
					return false;
				} else if (!Intrinsics.areEqual(this.firstname, that.firstname)) {
					return false;
				} else if (!Intrinsics.areEqual(this.lastname, that.lastname)) {
					return false;
				} else {
					return true;
				}
			}
		}
	}

	@Override
	public final String get_id() {
		return this.messageId;
	}

	@Override
	public final int hashCode() {
		// Folds in a field, multiplies by 31 and repeats, ending with lastname added without a
		// final multiply. messageId, msgType, created, contentType and lastname are dereferenced
		// directly and must be non-null. threadID and reactionID may be null and count as 0.
		int result = this.messageId.hashCode() * 31;
		result = (this.msgType.hashCode() + result) * 31;
		// isRemoving adds 1 or 0 before the multiply; because 31 is odd, the two values always
		// give different hashes when all other fields match.
		result = (result + (this.isRemoving ? 1 : 0)) * 31;
		result = Companions.hashCombine(this.userID, result, 31);
		result = Companions.hashCombine(this.groupID, result, 31);
		String threadID = this.threadID;
		result = (result + (threadID == null ? 0 : threadID.hashCode())) * 31;
		result = Companions.hashCombine(this.msgID, result, 31);
		String reactionID = this.reactionID;
		result = (result + (reactionID != null ? reactionID.hashCode() : 0)) * 31;
		result = (this.created.hashCode() + result) * 31;
		result = (this.contentType.hashCode() + result) * 31;
		result = Companions.hashCombine(this.contentId, result, 31);
		result = Companions.hashCombine(this.content, result, 31);
		result = Companions.hashCombine(this.firstname, result, 31);
		return this.lastname.hashCode() + result;
	}

	@Override
	public final String toString() {
		String messageId = this.messageId;
		MessageType msgType = this.msgType;
		boolean isRemoving = this.isRemoving;
		String userID = this.userID;
		String groupID = this.groupID;
		String threadID = this.threadID;
		String msgID = this.msgID;
		String reactionID = this.reactionID;
		Instant created = this.created;
		messaging.ContentType contentType = this.contentType;
		String contentId = this.contentId;
		String content = this.content;
		String firstname = this.firstname;
		String lastname = this.lastname;
		// Lists every field under the keys of the model's text form, such as contenttype and
		// contentID.
		return "ReactionMessage(_id=" + messageId + ", msgtype=" + msgType + ", isRemoving=" + isRemoving + ", userID=" + userID + ", groupID=" + groupID + ", threadID=" + threadID + ", msgID=" + msgID + ", reactionID=" + reactionID + ", created=" + created + ", contenttype=" + contentType + ", contentID=" + contentId + ", content=" + content + ", firstname=" + firstname + ", lastname=" + lastname + ")";
	}
}
