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
}
