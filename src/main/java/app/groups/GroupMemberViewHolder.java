/*
 * Holds one group member row: the name, device count and role button come from the binding, and a
 * popup menu is anchored to the role button. The menu's items depend on the group's submission
 * type, and tapping the button shows the menu. GroupMemberAdapter sets the menu's item click
 * listener on each bind.
 */
package app.groups;

import io.galrano.app.R;

import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.galrano.models.GroupSubmissionType;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class GroupMemberViewHolder extends ViewHolder {
    public final TextView deviceCount;
    public final TextView memberName;
    public final Button memberTypeDropDown;
    public final PopupMenu popupMenu;

    public GroupMemberViewHolder(GroupMemberAdapter groupMemberAdapter, ServiceGraph serviceGraph, GroupSubmissionType groupSubmissionType) {
        super((ConstraintLayout) serviceGraph.source);
        int i;
        ServiceGraph serviceGraph2 = serviceGraph;
        TextView textView = (TextView) serviceGraph2.third;
        this.memberName = textView;
        TextView textView2 = (TextView) serviceGraph2.second;
        this.deviceCount = textView2;
        Button button = (Button) serviceGraph2.result;
        this.memberTypeDropDown = button;
        PopupMenu popupMenu = new PopupMenu(groupMemberAdapter.context, button);
        this.popupMenu = popupMenu;
        // broadcastOnly and dropbox groups get their own menus; every other type gets
        // member_type_menu, while a null type throws NullPointerException at the switch.
        switch (groupSubmissionType) {
            case broadcastOnly:
                i = R.menu.member_type_menu_broadcast;
                break;
            case dropbox:
                i = R.menu.member_type_menu_dropbox;
                break;
            default:
                i = R.menu.member_type_menu;
                break;
        }
        popupMenu.getMenuInflater().inflate(i, popupMenu.getMenu());
        button.setOnClickListener(v -> popupMenu.show());
    }
}
