/*
 * Handles a choice in a member row's role popup. Each of the four role items sets the matching
 * GroupMemberType on the member and writes that role's label onto the row's role button.
 * GroupMemberAdapter creates one listener per bind, so it acts on the member that was bound to the
 * row at that time.
 */
package app.groups;

import io.galrano.app.R;

import android.view.MenuItem;
import android.widget.PopupMenu;

import io.galrano.models.GroupMemberType;

public final class MemberRoleMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MemberSyncController item;
    public final GroupMemberViewHolder holder;
    public final GroupMemberAdapter adapter;

    public MemberRoleMenuListener(MemberSyncController memberSyncController, GroupMemberViewHolder groupMemberViewHolder, GroupMemberAdapter groupMemberAdapter) {
        this.item = memberSyncController;
        this.holder = groupMemberViewHolder;
        this.adapter = groupMemberAdapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean z = true;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.role_owner) {
            this.item.setMemberType(GroupMemberType.owner);
            // The button label is set directly, so the row shows the new role without the adapter
            // rebinding it.
            this.holder.memberTypeDropDown.setText(this.adapter.context.getString(R.string.member_owner));
        } else if (itemId == R.id.role_manager) {
            this.item.setMemberType(GroupMemberType.manager);
            this.holder.memberTypeDropDown.setText(this.adapter.context.getString(R.string.member_manager));
        } else if (itemId == R.id.role_user) {
            this.item.setMemberType(GroupMemberType.user);
            this.holder.memberTypeDropDown.setText(this.adapter.context.getString(R.string.member_user));
        } else if (itemId == R.id.role_observer) {
            this.item.setMemberType(GroupMemberType.observer);
            this.holder.memberTypeDropDown.setText(this.adapter.context.getString(R.string.member_observer));
        } else {
            // Any other item id leaves the member unchanged, and returning false reports the click
            // as not consumed.
            z = false;
        }
        return z;
    }
}
