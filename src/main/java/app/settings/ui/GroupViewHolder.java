/*
 * Holds the four text views a group row updates: name, counter value, epoch value and delete
 * button. They are taken from a LocalGroupItemBinding so GroupListAdapter can bind without
 * lookups. The binding's label views are not kept, since binding never sets them.
 */
package app.settings.ui;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.LocalGroupItemBinding;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class GroupViewHolder extends ViewHolder {
    public final TextView nameView;
    public final TextView counterView;
    public final TextView epochView;
    public final TextView deleteView;

    public GroupViewHolder(LocalGroupItemBinding binding) {
        // The binding's root must be a ConstraintLayout, or the cast throws.
        super((ConstraintLayout) binding.root);
        TextView textView = (TextView) binding.groupName;
        this.nameView = textView;
        TextView textView2 = (TextView) binding.counterValue;
        this.counterView = textView2;
        TextView textView3 = (TextView) binding.epochValue;
        this.epochView = textView3;
        TextView textView4 = (TextView) binding.deleteBtn;
        this.deleteView = textView4;
    }
}
