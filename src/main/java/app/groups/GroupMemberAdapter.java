package app.groups;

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

/**
 * Lists group members with their enabled device count and a role selector that may be enabled.
 */
public final class GroupMemberAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List members;
    /**
     * When canManage is true the role dropdown is always disabled, as the enable check below
     * shows.
     */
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
        String name = this.context.getString(2131951813, ((MemberSyncController) this.members.get(i)).getMember().getFirstname(), ((MemberSyncController) this.members.get(i)).getMember().getLastname());
        groupMemberViewHolder.memberName.setText(name);
        int iCount = 0;
        // Counts only enabled devices; an empty list gives 0.
        for (DeviceItem deviceItem : ((MemberSyncController) this.members.get(i)).getDevices()) {
            if (Boolean.valueOf(deviceItem.enabled).booleanValue()) {
                iCount++;
            }
        }
        // Exactly 1 uses the singular string; 0 and other counts use the plural one.
        groupMemberViewHolder.deviceCount.setText(iCount == 1 ? this.context.getString(2131951711, Integer.valueOf(1)) : this.context.getString(2131951710, Integer.valueOf(iCount)));
        String str;
        // Unknown types fall back to the user label together with user.
        switch (((MemberSyncController) this.members.get(i)).getMemberType()) {
            case owner:
                str = this.context.getString(2131951817);
                break;
            case manager:
                str = this.context.getString(2131951815);
                break;
            case user:
            default:
                str = this.context.getString(2131951818);
                break;
            case observer:
                str = this.context.getString(2131951816);
                break;
        }
        groupMemberViewHolder.memberTypeDropDown.setText(str);
        // Roles are editable only for a removable, active member, in an editable list, when
        // canManage is false.
        groupMemberViewHolder.memberTypeDropDown.setEnabled(((MemberSyncController) this.members.get(i)).isRemovable() && this.isEditable && ((MemberSyncController) this.members.get(i)).isActive() && !this.canManage);
        // The listener is set again on every bind because the holder is recycled across members.
        groupMemberViewHolder.popupMenu.setOnMenuItemClickListener(new MemberRoleMenuListener((MemberSyncController) this.members.get(i), groupMemberViewHolder, this));
        groupMemberViewHolder.itemView.setOnClickListener(v -> this.listener.invoke(this.members.get(i), Integer.valueOf(i)));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(2131492923, recyclerView, false);
        // i2 always holds the ID being checked, so the exception names the first view that is
        // missing.
        int i2 = 2131296413;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, 2131296413);
        if (textView != null) {
            i2 = 2131296480;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, 2131296480);
            if (textView2 != null) {
                i2 = 2131296655;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, 2131296655);
                if (textView3 != null) {
                    i2 = 2131296658;
                    Button button = (Button) ViewBindings.findChildViewById(inflate, 2131296658);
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
