/*
 * Feeds a RecyclerView one flat sequence built from two lists: a groups header, the group rows, a
 * DMs header, then the DM rows. getItemViewType picks a header or row type from the position, and
 * onCreateViewHolder inflates that layout and checks its children. onBindViewHolder maps the
 * position back to a list index, fills in the text and style, and attaches click listeners that
 * call the functions given to the constructor. groupChanged does the reverse mapping, so a caller
 * can refresh one row by its list index.
 */
package app.groups;

import io.galrano.app.R;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.db.model.ViewBinding;
import androidx.core.content.res.ResourcesCompat;
import landing.LandingViewModel;
import androidx.core.view.ViewCompat;
import io.galrano.models.PermissionLevel;
import io.galrano.models.PermissionType;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.viewbinding.ViewBindings;
import androidx.fragment.app.FragmentActivity;

public final class GroupListAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Used to resolve the button strings, fonts and colours.
     */
    public final Context context;
    /**
     * Queried on each header bind for write permission on groups, which decides whether that
     * header's add button shows.
     */
    public final LandingViewModel permissions;
    public final Function0 onAddGroup;
    public final List groups;
    public final List dmList;
    public final Function0 onAddDm;
    /**
     * GroupItemClickListener calls this with the tapped row's membership and its index within its
     * own list.
     */
    public final Function2 listener;
    public GroupListAdapter(FragmentActivity activity, LandingViewModel permissions, ArrayList groups, ArrayList dmList, Function2 fragmentClickReference, Function0 onAddGroup, Function0 onAddDm) {
        Intrinsics.checkNotNullParameter(groups, "groups");
        Intrinsics.checkNotNullParameter(dmList, "dmList");
        this.context = activity;
        this.permissions = permissions;
        this.groups = groups;
        this.dmList = dmList;
        this.listener = fragmentClickReference;
        this.onAddGroup = onAddGroup;
        this.onAddDm = onAddDm;
    }

    // Rows: groups header, groups, DM header, DMs.
    @Override
    public final int getItemCount() {
        // With no groups and no DMs this is 2, so both headers are always present.
        return this.dmList.size() + this.groups.size() + 2;
    }

    // 1 is a header row, 2 a group or DM row.
    @Override
    public final int getItemViewType(int i) {
        // The DM header sits right after the last group: with three groups it is position 4.
        if (i == 0 || i == this.groups.size() + 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int i) {
        List list = this.groups;
        int size = list.size();
        Context context = this.context;
        LandingViewModel landingViewModel = this.permissions;
        // Positions 0 through the group count form the groups section. With three groups, 0 is the
        // header and 1 to 3 map to groups 0 to 2 through i - 1.
        if (i <= size) {
            if (i == 0) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                TextView textView = headerViewHolder.headerText;
                textView.setText(textView.getContext().getString(R.string.groups_header));

                if (landingViewModel.hasPermission(PermissionType.groups, PermissionLevel.write)) {
                    MaterialButton materialButton = headerViewHolder.rightButton;
                    materialButton.setVisibility(View.VISIBLE);
                    materialButton.setText(context.getString(R.string.add_group));
                    materialButton.setOnClickListener(new HeaderButtonClickListener(this, 0));
                } else {
                    MaterialButton materialButton3 = headerViewHolder.rightButton;
                    // The button is hidden and its listener cleared because a recycled header
                    // holder may still carry the visible button and listener from an earlier bind.
                    materialButton3.setVisibility(View.GONE);
                    materialButton3.setOnClickListener(null);
                }
            } else {
                MembershipState membershipState = (MembershipState) list.get(i - 1);
                // Only a GroupViewHolder gets its text filled, but the click listener below is
                // attached to the item view of any holder.
                if (viewHolder instanceof GroupViewHolder) {
                    GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
                    TextView textViewContent = groupViewHolder.contentText;
                    String name = membershipState.membership.getGroupname();
                    textViewContent.setText(name);
                    bindGroupStyle(textViewContent, membershipState);
                }

                // The listener gets the raw position and subtracts one itself to recover the
                // groups index.
                viewHolder.itemView.setOnClickListener(new GroupItemClickListener(i, this, membershipState));
            }
        } else {
            // i2 is the position counted past the groups section: i2 of 1 is the DM header and 2
            // onward are DMs. With three groups, position 6 gives i2 3 and DM index 1.
            int i2 = i - list.size();
            switch (i2 - 1) {
                case 0: {
                    HeaderViewHolder headerViewHolder2 = (HeaderViewHolder) viewHolder;
                    TextView textView2 = headerViewHolder2.headerText;
                    textView2.setText(textView2.getContext().getString(R.string.dms_header));
                    // The DM header is gated on the same groups write permission as the groups
                    // header.
                    if (landingViewModel.hasPermission(PermissionType.groups, PermissionLevel.write)) {
                        MaterialButton materialButton2 = headerViewHolder2.rightButton;
                        materialButton2.setVisibility(View.VISIBLE);
                        materialButton2.setText(context.getString(R.string.add_dm));
                        // Index 1 makes the header listener call onAddDm instead of onAddGroup.
                        materialButton2.setOnClickListener(new HeaderButtonClickListener(this, 1));
                    } else {
                        MaterialButton materialButton4 = headerViewHolder2.rightButton;
                        materialButton4.setVisibility(View.GONE);
                        materialButton4.setOnClickListener(null);
                    }
                    return;
                }
                default:
                    MembershipState membershipState = (MembershipState) this.dmList.get(i2 - 2);
                    if (viewHolder instanceof GroupViewHolder) {
                        GroupViewHolder holder = (GroupViewHolder) viewHolder;
                        TextView textViewContent = holder.contentText;
                        String name = membershipState.membership.getGroupname();
                        textViewContent.setText(name);
                        bindGroupStyle(textViewContent, membershipState);
                    }
                    // Passing i2 - 1 means the listener's own minus one lands on the same DM index
                    // used above, i2 - 2.
                    View.OnClickListener l = new GroupItemClickListener(this, membershipState, i2 - 1);
                    viewHolder.itemView.setOnClickListener(l);
            }
        }
    }
    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        if (i == 1) {
            LayoutInflater layoutInflater = LayoutInflater.from(recyclerView.getContext());
            View view_ = layoutInflater.inflate(R.layout.group_list_header, recyclerView, false);
            // i2 holds the ID currently being looked up, so the exception below names whichever
            // child is missing.
            int i2 = R.id.headerName;
            TextView headerText = (TextView) ViewBindings.findChildViewById(view_, R.id.headerName);
            if (headerText != null) {
                i2 = R.id.rightBtn; // rightBtn
                MaterialButton rightBtn = (MaterialButton) ViewBindings.findChildViewById(view_, R.id.rightBtn);
                if (rightBtn != null) {
                    LinearLayout linearLayout = (LinearLayout) view_;
                    // The header binding keeps the title as its first view and the add button as
                    // its second, and HeaderViewHolder reads them back in that order.
                    ViewBinding viewBinding = new ViewBinding(linearLayout, headerText, rightBtn, 21);
                    return new HeaderViewHolder(viewBinding);
                }
            }
            String string = "Missing required view with ID: ".concat(view_.getResources().getResourceName(i2));
            // Reached only when one of the lookups above returned null.
            throw new NullPointerException(string);
        }

        // Every view type other than 1 gets the group row layout.
        LayoutInflater layoutInflater2 = LayoutInflater.from(recyclerView.getContext());
        View view_ = layoutInflater2.inflate(R.layout.group_list_item, recyclerView, false);

        int i3 = R.id.content; // content
        TextView contentText = (TextView) ViewBindings.findChildViewById(view_, R.id.content);
        if (contentText != null) {
            i3 = R.id.groupInfo;
            TextView extraText = (TextView) ViewBindings.findChildViewById(view_, R.id.groupInfo);
            if (extraText != null) {
                LinearLayout linearLayout2 = (LinearLayout) view_;
                // GroupViewHolder keeps only the content text from this binding; the group info
                // view is looked up and checked but not held.
                ViewBinding parentView = new ViewBinding(linearLayout2, contentText, extraText, 22);
                return new GroupViewHolder(parentView);
            }
        }
        String ex = "Missing required view with ID: ".concat(view_.getResources().getResourceName(i3));
        throw new NullPointerException(ex);
    }
    /**
     * Turns a list index back into an adapter position and asks RecyclerView to rebind just that
     * row, using the group count at the moment of the call.
     */
    public final void groupChanged(int index, boolean isDm) {
        RecyclerView.Adapter adapterObserver = this;
        if (isDm) {
            // Skips the groups header, all group rows and the DM header: with three groups, DM
            // index 1 is position 6.
            int adjustedIndex = this.groups.size() + index + 2;
            Log.i("GroupListItemRecyclerAdapter", "GroupsRecycler.groupChanged dm index: " + index);
            adapterObserver.notifyItemChanged(adjustedIndex);
        } else {
            // Skips the groups header, so group index 0 is position 1.
            int adjustedGroupIndex = index + 1;
            Log.i("GroupListItemRecyclerAdapter", "GroupsRecycler.groupChanged group index: " + index);
            adapterObserver.notifyItemChanged(adjustedGroupIndex);
        }
    }

    /**
     * Font and colour come from the membership flags. An unpinned row gets the regular font and
     * the group_not_valid colour whatever its other flags are. A pinned row checks hidden first,
     * then muted, and otherwise gets the regular font with the group_read colour.
     */
    public final void bindGroupStyle(TextView view, MembershipState item) {
        int color;
        Typeface typeface;
        boolean isPinned = item.pinned;
        Context context = this.context;
        if (isPinned) {
            // Because hidden is tested before muted, a pinned row that is both hidden and muted
            // gets the bold font with the group_mention colour.
            if (item.hidden) {
                typeface = ResourcesCompat.getFont(context, R.font.group_row_bold);
                color = context.getColor(R.color.group_mention);
            } else if (item.muted) {
                typeface = ResourcesCompat.getFont(context, R.font.group_row_bold);
                color = context.getColor(R.color.group_unread);
            } else {
                typeface = ResourcesCompat.getFont(context, R.font.group_row);
                color = context.getColor(R.color.group_read);
            }
        } else {
            typeface = ResourcesCompat.getFont(context, R.font.group_row);
            color = context.getColor(R.color.group_not_valid);
        }
        // The float overload of setTextSize takes scaled pixels, so this sets 16sp.
        view.setTextSize(16.0f);
        // getFont may return null, and in that case the view keeps the typeface it already had.
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        view.setTextColor(color);
    }
}
