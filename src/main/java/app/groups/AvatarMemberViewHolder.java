/*
 * Holds the views of one member mention row: the avatar holder passed in and the name text taken
 * from the binding, with the binding's root used as the row's item view.
 */
package app.groups;

import android.widget.TextView;

import app.database.impl.GroupsDao;
import app.db.model.ViewBinding;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class AvatarMemberViewHolder extends ViewHolder {
    public final GroupsDao avatarContainer;

    public final TextView memberName;

    public AvatarMemberViewHolder(GroupsDao avatar, ViewBinding viewBinding) {
        super(viewBinding.getRoot());
        GroupsDao groupsDao = avatar;
        this.avatarContainer = groupsDao;
        // The binding's secondView must be a TextView, or this cast throws ClassCastException.
        TextView textView = (TextView) viewBinding.secondView;
        this.memberName = textView;
    }
}
