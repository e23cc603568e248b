/*
 * Holds the display data of one mentionable member: id, names, email, and avatar text and URL. It
 * is built either from a Membership or as the fixed everyone-mention. All six fields are final,
 * and equality, hashing and toString cover all of them.
 */
package messaging.models;

import kotlin.jvm.internal.Intrinsics;
import io.galrano.models.Membership;

public final class MemberMention {
	
	private final String userID;

	private final String firstname;
	
	private final String lastname;

	private final String email;

	public final String avatarText;

	public final String avatarUrl;

	/** Mention that addresses everyone ("@all"). */
	public MemberMention() {
		this("all", "@all", "", null, "", null);
	}

	/**
	 * Passes the six Membership getter values straight to the full constructor, so the mention
	 * keeps the values current at construction.
	 */
	public MemberMention(Membership accountMember) {
		this(
			accountMember.getUserID(),
			accountMember.getFirstname(),
			accountMember.getLastname(),
			accountMember.getEmail(),
			accountMember.getAvatarText(),
			accountMember.getAvatarURL()
		);
	}

	public MemberMention(String userID, String firstname, String lastname, String email, String avatarText, String avatarUrl) {
		this.userID = userID;
		this.firstname = firstname;
		this.lastname = lastname;
		this.email = email;
		this.avatarText = avatarText;
		this.avatarUrl = avatarUrl;
	}

	public final String getFirstname() {
		return this.firstname;
	}

	public final String getLastname() {
		return this.lastname;
	}

	// The member search list's names for the same values.
	public final String getFirstName() {
		return this.firstname;
	}

	public final String getLastName() {
		return this.lastname;
	}

	/**
	 * Initials are served from avatarText; there is no separate initials field.
	 */
	public final String getInitials() {
		return this.avatarText;
	}

	public final String getAvatarUrl() {
		return this.avatarUrl;
	}

	public final String getUserID() {
		return this.userID;
	}

	@Override
	public final boolean equals(Object other) {
		// Compares all six fields null-safely with Intrinsics.areEqual, so two everyone-mentions
		// built by the no-argument constructor are equal.
		if (this == other) {
			return true;
		} else {
			if (!(other instanceof MemberMention)) {
				return false;
			} else {
				MemberMention that = (MemberMention)other;
				if (!Intrinsics.areEqual(this.userID, that.userID)) {
					return false;
				} else if (!Intrinsics.areEqual(this.firstname, that.firstname)) {
					return false;
				} else if (!Intrinsics.areEqual(this.lastname, that.lastname)) {
					return false;
				} else if (!Intrinsics.areEqual(this.email, that.email)) {
					return false;
				} else if (!Intrinsics.areEqual(this.avatarText, that.avatarText)) {
					return false;
				} else if (!Intrinsics.areEqual(this.avatarUrl, that.avatarUrl)) {
					return false;
				} else {
					return true;
				}
			}
		}
	}

	@Override
	public final int hashCode() {
		// email and avatarUrl are null-checked because the everyone-mention passes null for both;
		// userID is dereferenced directly and must be non-null. The fields are folded in
		// constructor order with the factor 31.
		int result = this.userID.hashCode() * 31;
		result = Companions.hashCombine(this.firstname, result, 31);
		result = Companions.hashCombine(this.lastname, result, 31);
		String email = this.email;
		result = (result + (email != null ? email.hashCode() : 0)) * 31;
		result = Companions.hashCombine(this.avatarText, result, 31);
		String avatarUrl = this.avatarUrl;
		return result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
	}

	@Override
	public final String toString() {
		String userID = this.userID;
		String firstname = this.firstname;
		String lastname = this.lastname;
		String email = this.email;
		return "AccountMemberMention(userID=" + userID + ", firstname=" + firstname + ", lastname=" + lastname + ", email=" + email + ", avatarText=" + this.avatarText + ", avatarUrl=" + this.avatarUrl + ")";
	}
}
