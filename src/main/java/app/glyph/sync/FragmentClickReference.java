/*
 * Turns one of five methods into a two-argument function object, picked by kind. f casts both
 * arguments for that kind: kind 0 forwards a String and continuation to
 * GlyphClient.refreshMiddleware and returns its result; kinds 1 and 2 build a Bundle from the
 * clicked item and a fragment's account fields and pass it to m with the view; kinds 3 and 4 hand
 * the mention to onMemberMentionClick. owner, name and signature supply the matching class, name
 * and JVM descriptor.
 */
package app.glyph.sync;

import conversation.GroupMentionTask;
import conversation.ThreadMentionTask;
import app.groups.GroupMembersHost;
import groups.GroupMembershipViewModel;
import groups.MemberSelectionModel;
import messaging.AccountMemberMention;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import io.galrano.app.ui.groups.GroupListFragment;
import io.galrano.app.ui.groups.GroupMemberListFragment;
import io.galrano.app.ui.groups.GroupMembersFragment;
import io.galrano.app.ui.messages.GroupFragment;
import io.galrano.app.ui.messages.ThreadFragment;
import io.galrano.models.GroupMembership;
import io.galrano.models.GroupType;
import io.galrano.models.Membership;

// Kinds: 0=GlyphClient.refreshMiddleware, 1=GroupListFragment.onGroupClick, 2=GroupMemberListFragment.onMemberClick, 3=GroupFragment.onMemberMentionClick, 4=ThreadFragment.onMemberMentionClick
public final class FragmentClickReference extends z3.i_2 implements y3.c_2 {
    /**
     * Fixed at construction; each switch must map the same value to the same target, and values
     * beyond 4 take every default branch.
     */
    public final int kind;

    public FragmentClickReference(int kind, Object receiver) {
        // The helpers are static because arguments to super cannot call instance methods before
        // kind is set.
        super(2, receiver, owner(kind), name(kind), signature(kind), 0);
        this.kind = kind;
    }

    private static Class<?> owner(int kind) {
        switch (kind) {
            case 1: return io.galrano.app.ui.groups.GroupListFragment.class;
            case 2: return io.galrano.app.ui.groups.GroupMemberListFragment.class;
            case 3: return io.galrano.app.ui.messages.GroupFragment.class;
            case 4: return io.galrano.app.ui.messages.ThreadFragment.class;
            default: return GlyphClient.class;
        }
    }

    private static String name(int kind) {
        switch (kind) {
            case 1: return "onGroupClick";
            case 2: return "onMemberClick";
            case 3: return "onMemberMentionClick";
            // Kinds 3 and 4 share name and descriptor, so only the owner class tells them apart.
            case 4: return "onMemberMentionClick";
            default: return "refreshMiddleware";
        }
    }

    private static String signature(int kind) {
        switch (kind) {
            case 1: return "onGroupClick(Lio/galrano/app/ui/groups/GroupMembershipViewModel;I)V";
            case 2: return "onMemberClick(Lio/galrano/app/ui/groups/MemberSelectionModel;I)V";
            case 3: return "onMemberMentionClick(Lio/galrano/glyph_messaging/models/AccountMemberMention;I)V";
            case 4: return "onMemberMentionClick(Lio/galrano/glyph_messaging/models/AccountMemberMention;I)V";
            default: return "refreshMiddleware(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;";
        }
    }

    @Override
    public final Object f(Object p0, Object p1) {
        o3.u_2 unit = o3.u_2.a;
        switch (this.kind) {
            case 0: {
                String secret = (String) p0;
                r3.e_2 continuation = (r3.e_2) p1;
                return ((GlyphClient) this.n).refreshMiddleware(secret, continuation);
            }
            case 1: {
                GroupMembershipViewModel membershipState = (GroupMembershipViewModel) p0;
                // p1 arrives boxed, so it is read through Number; a non-Number value throws
                // ClassCastException.
                int position = ((Number) p1).intValue();
                GroupListFragment fragment = (GroupListFragment) this.n;
                Bundle bundle = new Bundle();
                // These come from the fragment's current fields, which AccountClickReference
                // rewrites when another account is picked in the bottom sheet.
                bundle.putString("accountID", fragment.accountID);
                bundle.putString("userID", fragment.userID);
                GroupMembership groupMembership = membershipState.groupMembership;
                bundle.putString("groupID", groupMembership.getGroupID());
                bundle.putString("groupName", groupMembership.getGroupname());
                bundle.putInt("index", position);
                // True only for GroupType.dm; every other group type stores false.
                bundle.putBoolean("isDM", groupMembership.getGrouptype() == GroupType.dm);
                // Without a view the click is dropped and nothing is passed on.
                View view = fragment.getView();
                if (view != null) {
                    s1.k_2.T(view).m(2131296324, bundle);
                }
                return unit;
            }
            case 2: {
                MemberSelectionModel member = (MemberSelectionModel) p0;
                int position = ((Number) p1).intValue();
                GroupMemberListFragment fragment = (GroupMemberListFragment) this.n;
                // This log is written even when no host is set, in which case it is all the click
                // does.
                String message = "onMemberClick Clicked " + position;
                Log.i(fragment.tag, message);
                GroupMembersHost host = fragment.host;
                if (host != null) {
                    // The cast is unchecked, so any other GroupMembersHost implementation throws
                    // ClassCastException.
                    GroupMembersFragment membersFragment = (GroupMembersFragment) host;
                    Membership membership = member.membership;
                    // String concatenation prints null for a missing first or last name instead of
                    // failing.
                    Log.i("GroupMembersFragment", "onMemberClick: " + membership.getFirstname() + " " + membership.getLastname());
                    Bundle bundle = new Bundle();
                    // The account fields come from the host fragment, not from the list fragment.
                    bundle.putString("accountID", membersFragment.accountID);
                    bundle.putString("userID", membersFragment.userID);
                    bundle.putInt("memberIndex", position);
                    bundle.putBoolean("forNewDM", membersFragment.forNewDM);
                    // Inverts isMember, so a person not yet in the group is sent with isNewMember
                    // true.
                    bundle.putBoolean("isNewMember", !member.isMember);
                    View view = membersFragment.getView();
                    if (view != null) {
                        s1.k_2.T(view).m(2131296329, bundle);
                    }
                }
                return unit;
            }
            // Kinds 3 and 4 do the same work here; the split by fragment type happens in
            // onMemberMentionClick.
            case 3: {
                AccountMemberMention mention = (AccountMemberMention) p0;
                ((Number) p1).intValue();
                onMemberMentionClick(mention);
                return unit;
            }
            default: {
                AccountMemberMention mention = (AccountMemberMention) p0;
                ((Number) p1).intValue();
                onMemberMentionClick(mention);
                return unit;
            }
        }
    }

    // Handles the mention in the receiving fragment's lifecycle scope.
    public final void onMemberMentionClick(AccountMemberMention mention) {
        // Any kind other than 3 takes the ThreadFragment branch, so calling this for kinds 0 to 2
        // fails on the cast.
        switch (this.kind) {
            case 3: {
                GroupFragment fragment = (GroupFragment) this.n;
                G3.B_2.m1(h1.a_2.A(fragment), null, new GroupMentionTask(fragment, mention, null), 3);
                return;
            }
            default: {
                ThreadFragment fragment = (ThreadFragment) this.n;
                G3.B_2.m1(h1.a_2.A(fragment), null, new ThreadMentionTask(fragment, mention, null), 3);
                return;
            }
        }
    }
}
