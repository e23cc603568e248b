/*
 * Binds viewModel.localGroups to RecyclerView rows, each showing a group's name, message counter
 * and epoch from its RatchetTree. Each row's delete view gets an ItemClickListener in mode 1,
 * which passes the bound position to clickHandler. onCreateViewHolder inflates the row layout and
 * checks its six text views in turn. removeItem reports a removal that must already be reflected
 * in localGroups.
 */
package app.settings.ui;

import io.galrano.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import app.group.RatchetTree;
import databinding.LocalGroupItemBinding;
import kotlin.jvm.functions.Function1;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class GroupListAdapter extends RecyclerView.Adapter<ViewHolder> {
    public final SettingsViewModel viewModel;
    public final Function1 clickHandler;

    public GroupListAdapter(SettingsViewModel viewModel, Function1 clickHandler) {
        this .viewModel = viewModel;
        this.clickHandler = clickHandler;
    }

    @Override
    public int getItemCount() {
        // Items come from viewModel.localGroups, and every element must be a GroupItem or binding
        // throws.
        return viewModel.localGroups.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The holder always comes from onCreateViewHolder, so this cast holds.
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        Object item = viewModel.localGroups.get(position);
        String name = ((GroupItem) item).group.groupname;
        holder.nameView.setText(name);
        RatchetTree ratchetTree = ((GroupItem) item).group;
        // String.valueOf turns the counter into text. Passing a bare int to setText would be read
        // as a string resource id.
        String counterValue = String.valueOf(ratchetTree.getMsgCounter());
        holder.counterView.setText(counterValue);
        String epochValue = String.valueOf(ratchetTree.getEpoch());
        holder.epochView.setText(epochValue);

        // The position is captured now; rows below a removal keep old values until rebound.
        ItemClickListener listener = new ItemClickListener(this, position, 1);
        holder.deleteView.setOnClickListener(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int binding) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_group_item, parent, false);
        // i holds the id being checked, so the exception names the first missing view.
        int i = R.id.counterLabel;
        TextView findChildView = (TextView) ViewBindings.findChildViewById(view, R.id.counterLabel);
        if (findChildView != null) {
            i = R.id.counterValue;
            TextView findChildView2 = (TextView) ViewBindings.findChildViewById(view, R.id.counterValue);
            if (findChildView2 != null) {
                i = R.id.deleteBtn;
                TextView findChildView3 = (TextView) ViewBindings.findChildViewById(view, R.id.deleteBtn);
                if (findChildView3 != null) {
                    i = R.id.epochLabel;
                    TextView findChildView4 = (TextView) ViewBindings.findChildViewById(view, R.id.epochLabel);
                    if (findChildView4 != null) {
                        i = R.id.epochValue;
                        TextView findChildView5 = (TextView) ViewBindings.findChildViewById(view, R.id.epochValue);
                        if (findChildView5 != null) {
                            i = R.id.groupName;
                            TextView findChildView6 = (TextView) ViewBindings.findChildViewById(view, R.id.groupName);
                            if (findChildView6 != null) {
                                // The two label views are required as well, although binding never
                                // sets their text.
                                LocalGroupItemBinding binding2 = new LocalGroupItemBinding((ConstraintLayout) view, findChildView, findChildView2, findChildView3, findChildView4, findChildView5, findChildView6);
                                return new GroupViewHolder(binding2);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)) );
    }

    /** Drops row position after its group was removed from the view model. */
    public void removeItem(int position) {
        notifyItemRemoved(position);
        // Rebinds rows from position onward. For example, removing 0 from 4 groups leaves 3, so
        // positions 0 to 2 are rebound and their listeners get new positions.
        notifyItemRangeChanged(position, getItemCount() - position);
    }



}
