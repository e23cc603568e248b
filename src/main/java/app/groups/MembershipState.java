package app.groups;

import io.galrano.models.GroupMembership;

import java.time.Instant;

import kotlin.jvm.internal.Intrinsics;

public final class MembershipState {
    public boolean archived;

    public final GroupMembership membership;
    public boolean muted;
    public boolean locked;
    public boolean pinned;

    public boolean hidden;

    public final Instant lastMessageTime;
    public boolean notifyEnabled;

    /**
     * Bits in mask reset a parameter to its default: 2 clears pinned, 4 clears archived, 0x80
     * forces notify on. Example: mask 6 gives pinned false and archived false whatever the
     * arguments; muted, hidden and locked always start false and the time at EPOCH.
     */
    public MembershipState(GroupMembership groupItem, boolean isPinned, boolean isArchived, boolean isNotifyEnabled, int mask) {
        this(groupItem, (mask & 2) != 0 ? false : isPinned, (mask & 4) != 0 ? false : isArchived, false, false, false, Instant.EPOCH, (mask & 0x80) != 0 ? true : isNotifyEnabled);
    }

    /** The holder with every default: not yet valid, in sync, nothing unread, secrets pending. */
    public MembershipState(GroupMembership groupItem) {
        this(groupItem, false, false, false, false, false, Instant.EPOCH, true);
    }

    /** GroupsViewModel's form: (membership, isValid, isActive, hasUnread); in sync. */
    public MembershipState(GroupMembership groupItem, boolean isPinned, boolean isActive, boolean isMuted) {
        this(groupItem, isPinned, false, isMuted, false, false, Instant.EPOCH, true);
        this.active = isActive;
    }

    public MembershipState(GroupMembership model, boolean isPinned, boolean isArchived, boolean isMuted, boolean isHidden, boolean isLocked, Instant lastTime, boolean isNotifyEnabled) {
        // Only the time is null-checked; the membership may be null.
        Intrinsics.checkNotNullParameter(lastTime, "lastMsgTime");
        this.membership = model;
        this.pinned = isPinned;
        this.archived = isArchived;
        this.muted = isMuted;
        this.hidden = isHidden;
        this.locked = isLocked;
        this.lastMessageTime = lastTime;
        this.notifyEnabled = isNotifyEnabled;
    }

    // The holder's roles as GroupsViewModel and the landing screens name them (Kotlin properties
    // isValid, isActive, isPending, hasUnread, hasMention, summary, lastMsgTime, hasPendingSecrets),
    // each on the constructor's slot: archived is the tree's out-of-sync flag, isActive its own.
    public Object summary;
    // What the conversation screen checks after its first render: whether the group's state is to be read again.
    public boolean needsReload;
    public boolean needsRefresh;
    public boolean isValid() { return pinned; }
    public void setValid(boolean v) { pinned = v; }
    public boolean active;
    public boolean isActive() { return active; }
    public void setActive(boolean v) { active = v; }
    public boolean isPending() { return locked; }
    public void setPending(boolean v) { locked = v; }
    public boolean getHasUnread() { return muted; }
    public void setHasUnread(boolean v) { muted = v; }
    public boolean getHasMention() { return hidden; }
    public void setHasMention(boolean v) { hidden = v; }
    public Instant getLastMsgTime() { return lastMessageTime; }
    public boolean getHasPendingSecrets() { return notifyEnabled; }
}
