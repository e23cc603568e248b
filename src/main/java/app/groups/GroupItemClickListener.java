/*
 * Click handler for one group or DM row: it turns the adapter position it was built with into an
 * index within that row's own list, then passes the row's membership and that index to the
 * adapter's listener.
 */
package app.groups;

import android.util.Log;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class GroupItemClickListener implements View.OnClickListener {
    // 0 for a group row, 1 for a DM row
    public final int kind;
    public final int position;
    public final GroupListAdapter adapter;
    public final MembershipState item;

    public GroupItemClickListener(int length, GroupListAdapter adapter, MembershipState item) {
        this.kind = 0;
        // For group rows the adapter passes its raw position, so the minus one in onClick skips
        // the groups header: position 3 reports groups index 2.
        this.position = length;
        this.adapter = adapter;
        this.item = item;
    }
    public GroupItemClickListener(GroupListAdapter adapter, MembershipState item, int length) {
        this.kind = 1;
        this.adapter = adapter;
        this.item = item;
        // For DM rows the adapter passes its position minus the group count minus one. With three
        // groups, position 6 arrives as 2, and onClick reports DM index 1.
        this.position = length;
    }
    @Override
    public final void onClick(View view) {
        int i = this.kind;
        int length = this.position;
        MembershipState membershipState = this.item;
        GroupListAdapter groupListAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(groupListAdapter, "this$0");
        Intrinsics.checkNotNullParameter(membershipState, "$item");
        switch (i) {
            case 0:
                int i3 = length - 1;
                Log.i("GroupListItemRecyclerAdapter", "Clicked " + i3);
                Integer num = Integer.valueOf(i3);
                groupListAdapter.listener.invoke(membershipState, num);
                return;
            default:
                int i4 = length - 1;
                Integer num2 = Integer.valueOf(i4);
                groupListAdapter.listener.invoke(membershipState, num2);
                return;
        }
    }
}
