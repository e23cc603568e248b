/*
 * Shows a list of MemberMention entries as rows with a name and an avatar, and reports row taps to
 * the listener with the member and its position. onCreateViewHolder inflates item_member_mention,
 * looks up the avatar and name views and wraps them in an AvatarMemberViewHolder. onBindViewHolder
 * then fills that holder from the member at the given position. The list is held by reference, so
 * changes to it need the usual RecyclerView notify calls before they show.
 */
package app.groups;

import io.galrano.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import app.db.model.ViewBinding;
import app.database.impl.GroupsDao;
import android.view.ViewGroup;
import kotlin.jvm.functions.Function2;
import com.squareup.picasso.Picasso;
import messaging.models.MemberMention;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class DirectMemberAdapter extends Adapter<ViewHolder> {
    public final Context context;
    public final List members;
    public final Function2 listener;

    public DirectMemberAdapter(Context context, ArrayList arrayList, Function2 fragmentClickReference) {
        this.context = context;
        this.members = arrayList;
        this.listener = fragmentClickReference;
    }

    @Override
    public final int getItemCount() {
        return this.members.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int i) {
        AvatarMemberViewHolder avatarMemberViewHolder = (AvatarMemberViewHolder) viewHolder;
        // The name is formatted from the member's first and last name through the member_name
        // string resource.
        String name = this.context.getString(R.string.member_name, ((MemberMention) this.members.get(i)).getFirstName(), ((MemberMention) this.members.get(i)).getLastName());
        avatarMemberViewHolder.memberName.setText(name);
        // A member with empty initials and no avatar URL gets no avatar card at all; INVISIBLE,
        // not GONE, keeps the card's space in the row. Every visibility is set on both branches
        // because holders are recycled and may still show a previous row's state.
        if (Intrinsics.areEqual(((MemberMention) this.members.get(i)).getInitials(), "") && ((MemberMention) this.members.get(i)).getAvatarUrl() == null) {
            ((CardView) avatarMemberViewHolder.avatarContainer.groupsAdapter).setVisibility(View.INVISIBLE);
        } else {
            ((CardView) avatarMemberViewHolder.avatarContainer.groupsAdapter).setVisibility(View.VISIBLE);
            // Initials and image are handled independently, so a member with both shows both
            // views.
            if (!Intrinsics.areEqual(((MemberMention) this.members.get(i)).getInitials(), "")) {
                ((TextView) avatarMemberViewHolder.avatarContainer.draftsAdapter).setVisibility(View.VISIBLE);
                ((TextView) avatarMemberViewHolder.avatarContainer.draftsAdapter).setText(((MemberMention) this.members.get(i)).getInitials());
            } else {
                ((TextView) avatarMemberViewHolder.avatarContainer.draftsAdapter).setVisibility(View.INVISIBLE);
            }
            if (((MemberMention) this.members.get(i)).getAvatarUrl() != null) {
                ((ImageView) avatarMemberViewHolder.avatarContainer.keysAdapter).setVisibility(View.VISIBLE);
                String str = ((MemberMention) this.members.get(i)).getAvatarUrl();
                // Picasso loads the image asynchronously into the image view through its shared
                // instance.
                Picasso.get().load(str).into((ImageView) avatarMemberViewHolder.avatarContainer.keysAdapter);
            } else {
                ((ImageView) avatarMemberViewHolder.avatarContainer.keysAdapter).setVisibility(View.INVISIBLE);
            }
        }
        // Mode 1 makes MemberClickListener cast back to this adapter and hand the MemberMention
        // and position to listener.
        avatarMemberViewHolder.itemView.setOnClickListener(new MemberClickListener(this, (MemberMention) this.members.get(i), i, 1));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_member_mention, recyclerView, false);
        // i2 holds the id being looked up so the exception can name the missing view: it starts as
        // the avatar id and becomes memberName once the avatar is found.
        int i2 = R.id.mention_avatar;
        View avatarView = ViewBindings.findChildViewById(inflate, R.id.mention_avatar);
        if (avatarView != null) {
            // The avatar_image and avatar_text children are found with findViewById and are not
            // checked for null here.
            GroupsDao groupsDaoBind = new GroupsDao(null, avatarView, avatarView.findViewById(io.galrano.app.R.id.avatar_image), avatarView.findViewById(io.galrano.app.R.id.avatar_text));
            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.memberName);
            if (textView != null) {
                return new AvatarMemberViewHolder(groupsDaoBind, new ViewBinding((LinearLayout) inflate, avatarView, textView, 26));
            }
            i2 = R.id.memberName;
        }
        // Reached only when a required view is absent from the inflated layout; getResourceName
        // turns the id into its resource name for the message.
        String strConcat = "Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2));
        throw new NullPointerException(strConcat);
    }
}
