/*
 * Click handler for a section header's add button. Index 0, which the adapter uses for the groups
 * header, calls the adapter's onAddGroup. Any other index calls onAddDm, and the adapter passes 1
 * for the DM header.
 */
package app.groups;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderButtonClickListener implements View.OnClickListener {
    public final int index;
    public final GroupListAdapter adapter;

    public HeaderButtonClickListener(GroupListAdapter groupListAdapter, int i) {
        this.index = i;
        this.adapter = groupListAdapter;
    }
    @Override
    public final void onClick(View view) {
        int i = this.index;
        GroupListAdapter groupListAdapter = this.adapter;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(groupListAdapter, "this$0");
                groupListAdapter.onAddGroup.invoke();
                return;
            default:
                Intrinsics.checkNotNullParameter(groupListAdapter, "this$0");
                groupListAdapter.onAddDm.invoke();
                return;
        }
    }
}
