/*
 * Holds the name, last-seen and delete text views of a device row, taken from a DeviceItemBinding,
 * so DeviceListAdapter binds without repeated lookups.
 */
package app.settings.ui;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.DeviceItemBinding;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class DeviceViewHolder extends ViewHolder {
    public final TextView nameView;
    public final TextView lastSeenView;
    public final TextView deleteView;

    public DeviceViewHolder(DeviceItemBinding binding) {
        super((ConstraintLayout) binding.source);
        // The name, last-seen and delete views come from the binding's second, result and first
        // fields. The holder relies on those fields holding these views.
        TextView textView = (TextView) binding.second;
        this.nameView = textView;
        TextView textView2 = (TextView) binding.result;
        this.lastSeenView = textView2;
        TextView textView3 = (TextView) binding.first;
        this.deleteView = textView3;
    }
}
