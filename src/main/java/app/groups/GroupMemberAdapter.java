/*
 * Lists the members of a group as rows showing a name, a count of enabled devices and a role
 * button. onCreateViewHolder inflates group_member_item, checks its four views and builds a
 * GroupMemberViewHolder whose role menu matches submissionType. onBindViewHolder fills a holder
 * from the MemberSyncController at that position, attaches a MemberRoleMenuListener for role
 * changes and sends row taps to listener with the member and position. isEditable is the only
 * mutable flag and is read on each bind, so a change to it shows once rows are rebound.
 */
package app.groups;

import io.galrano.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import kotlin.jvm.functions.Function2;
import io.galrano.models.GroupSubmissionType;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class GroupMemberAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List members;
    public final boolean canManage;
    public boolean isEditable;
    public final GroupSubmissionType submissionType;
    public final Function2 listener;

    public GroupMemberAdapter(Context context, ArrayList arrayList, boolean z, boolean z2, GroupSubmissionType groupSubmissionType, Function2 fragmentClickReference) {
        this.context = context;
        this.members = arrayList;
        this.canManage = z;
        this.isEditable = z2;
        this.submissionType = groupSubmissionType;
        this.listener = fragmentClickReference;
    }

    @Override
    public final int getItemCount() {
        return this.members.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int i) {
        GroupMemberViewHolder groupMemberViewHolder = (GroupMemberViewHolder) viewHolder;
        String name = this.context.getString(R.string.member_name, ((MemberSyncController) this.members.get(i)).getMember().getFirstname(), ((MemberSyncController) this.members.get(i)).getMember().getLastname());
        groupMemberViewHolder.memberName.setText(name);
        int iCount = 0;
        // Only devices whose enabled flag is true are counted; for example, devices with enabled
        // true, false, true give 2.
        for (DeviceItem deviceItem : ((MemberSyncController) this.members.get(i)).getDevices()) {
            if (Boolean.valueOf(deviceItem.enabled).booleanValue()) {
                iCount++;
            }
        }
        // A count of exactly one uses device_count_one; any other count, including 0, is formatted
        // with device_count.
        groupMemberViewHolder.deviceCount.setText(iCount == 1 ? this.context.getString(R.string.device_count_one, Integer.valueOf(1)) : this.context.getString(R.string.device_count, Integer.valueOf(iCount)));
        String str;
        // The order of the case labels does not matter: user and any unlisted type both get the
        // user label, and a null member type throws NullPointerException.
        switch (((MemberSyncController) this.members.get(i)).getMemberType()) {
            case owner:
                str = this.context.getString(R.string.member_owner);
                break;
            case manager:
                str = this.context.getString(R.string.member_manager);
                break;
            case user:
            default:
                str = this.context.getString(R.string.member_user);
                break;
            case observer:
                str = this.context.getString(R.string.member_observer);
                break;
        }
        groupMemberViewHolder.memberTypeDropDown.setText(str);
        // The role button is enabled only when the member is removable and active, the list is
        // editable and canManage is false; if any one of these fails, the button is disabled and
        // its popup cannot be opened.
        groupMemberViewHolder.memberTypeDropDown.setEnabled(((MemberSyncController) this.members.get(i)).isRemovable() && this.isEditable && ((MemberSyncController) this.members.get(i)).isActive() && !this.canManage);
        groupMemberViewHolder.popupMenu.setOnMenuItemClickListener(new MemberRoleMenuListener((MemberSyncController) this.members.get(i), groupMemberViewHolder, this));
        // The lambda captures the bind-time position i, which stays in the listener until the row
        // is bound again.
        groupMemberViewHolder.itemView.setOnClickListener(v -> this.listener.invoke(this.members.get(i), Integer.valueOf(i)));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.group_member_item, recyclerView, false);
        int i2 = R.id.memberAvatar;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.memberAvatar);
        if (textView != null) {
            // i2 is moved to each id before its lookup, so the exception names the first view that
            // is missing.
            i2 = R.id.deviceCount;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.deviceCount);
            if (textView2 != null) {
                i2 = R.id.memberName;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.memberName);
                if (textView3 != null) {
                    i2 = R.id.memberTypeDropDown;
                    Button button = (Button) ViewBindings.findChildViewById(inflate, R.id.memberTypeDropDown);
                    if (button != null) {
                        return new GroupMemberViewHolder(this, new ServiceGraph((ConstraintLayout) inflate, textView, textView2, textView3, button, 6), this.submissionType);
                    }
                }
            }
        }
        String strConcat = "Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2));
        throw new NullPointerException(strConcat);
    }
}
